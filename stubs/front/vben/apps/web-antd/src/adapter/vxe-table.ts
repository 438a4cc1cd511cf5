// Stand-in for the front repository's vben app adapter/vxe-table.ts.
export const proxyConfig = {
  response: {
    result: 'items',
    total: 'total',
    list: 'items',
  },
};
