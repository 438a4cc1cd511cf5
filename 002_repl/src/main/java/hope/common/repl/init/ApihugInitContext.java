/*
 * Immutable record of the settings for initialising a project: the Spring Initializr request plus
 * domain, port, cache choice, WebSocket, API root and UI flags.
 */
package hope.common.repl.init;

public record ApihugInitContext(
        SpringInitializrService.SpringInitRequest springRequest, // Spring 接口的结构
        String domain,
        int port,
        CacheType cacheType,
        boolean websocket,
        String apiRoot,
        boolean hasUi) {

    public enum CacheType {
        NONE("No cache"),
        CAFFEINE("Caffeine"),
        EHCACHE("EhCache"),
        REDIS("Redis");

        public final String label;

        CacheType(String label) {
            this.label = label;
        }

        public static CacheType fromOrdinal(int ordinal) {
            final var values = CacheType.values();
            // fromOrdinal(2) gives EHCACHE, while -1 or 4 falls back to NONE.
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NONE;
        }
    }
}
