// Stand-in for the front repository's admin/authority.ts: the authority helper of a UI module.
export const authority = {};
