/*
 * Each constant reserves a fixed set of field names, stored upper-cased. ALL holds the union of
 * the others and NONE holds none. A WireFilterBuilder merges the sets of the chosen constants, and
 * the WireFilter it builds reports whether a field name is reserved, ignoring case.
 */
package hope.common.persistence;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 扩展列, 每一项声明其保留的字段名
 */
public enum Wire {
    ALL("createdAt", "createdBy", "updatedAt", "updatedBy", "deleted", "deletedAt", "deletedBy", "id", "tenantId", "version"),

    AUDITABLE("createdAt", "createdBy", "updatedAt", "updatedBy"),

    DELETABLE("deleted", "deletedAt", "deletedBy"),

    IDENTIFIABLE("id"),

    TENANTABLE("tenantId"),

    VERSIONABLE("version"),

    NONE,
    ;

    protected final Set<String> reserved;

    Wire(String... reserved) {
        // With no arguments, as for NONE, the varargs arrive as an empty array, so the set is
        // empty.
        this.reserved = (reserved == null || reserved.length == 0) ?
                Collections.emptySet() :
                Arrays.stream(reserved).map(String::toUpperCase).collect(Collectors.toSet());
    }

    /**
     * Create a builder for wire filter
     *
     * @return filter wire
     */
    public static WireFilterBuilder filter() {
        return new WireFilterBuilder();
    }

    public interface WireFilter {
        WireFilter EMPTY = name -> false;

        /**
         * Check out a field is wire or not
         *
         * @param name field name
         * @return result
         */
        boolean illegal(String name);
    }

    public static class WireFilterBuilder {
        private final Set<String> reserved = new HashSet<>();

        public WireFilterBuilder add(Wire wire) {
            if (wire != null) {
                reserved.addAll(wire.reserved);
            }
            return this;
        }

        public WireFilter build() {
            // The name is upper-cased first, so after add(AUDITABLE), illegal("createdat") is
            // true. The lambda reads the builder's live set, so later add calls also affect
            // filters already built, and a null name fails.
            return name -> reserved.contains(name.toUpperCase());
        }
    }

}
