package hope.common.proto;

/**
 *
 * Whether an element is deprecated
 */
public interface Deprecatable {
    /**
     * Defaults to false unless an implementer overrides it.
     */
    default boolean isDeprecated() {
        return false;
    }
}
