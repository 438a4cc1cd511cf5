// Stand-in for the front repository's @hope/api package.
export const api = {};
