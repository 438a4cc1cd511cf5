// Stand-in for the front repository's admin/client.ts: sets up the API client of an app.
export async function initClient() {}
