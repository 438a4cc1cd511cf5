// Stand-in for the front repository's vben app bootstrap.ts.
import { createApp } from 'vue';

async function bootstrap(namespace: string) {
  const app = createApp({});
  app.mount('#app');
}

export { bootstrap };
