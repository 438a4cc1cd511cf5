// Stand-in for the front repository's admin/request.ts: the request helper of a UI module.
export const request = {};
