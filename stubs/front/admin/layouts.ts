// Stand-in for the front repository's admin/layouts.ts: the route layouts of an app.
export const layouts = {};
