/*
 * Plugin hook for mapping class and field names to table and column names. By default the given
 * name comes back unchanged, and DEFAULT reports the module "nobody".
 */
package hope.common.persistence.plugin;

public interface NameMappingStrategy {
    NameMappingStrategy DEFAULT = () -> "nobody";

    default String table(final String fullClassName, final String className, final String given) {
        return given;
    }

    default String column(final String table, final String fieldName, final String given) {
        return given;
    }

    String module();
}
