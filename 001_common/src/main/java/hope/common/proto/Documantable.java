package hope.common.proto;

/**
 * an element with documentation, which describing operation or data unit.
 * - Documentation just for technical developers.
 */
public interface Documantable {
    /**
     * Null by default, so callers must handle missing documentation.
     */
    default String getDocumentation() {
        return null;
    }
}
