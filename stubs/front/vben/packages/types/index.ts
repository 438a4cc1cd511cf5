// Stand-in for the front repository's vben packages/.
export type Recordable = Record<string, unknown>;
