package hope.common.proto;

/**
 * an element with description, which describing operation or data unit
 * - Description was defined as role meaning (business meaning)
 */
public interface Descriptable {
    /**
     * Null by default, so callers must handle a missing description.
     */
    default String getDescription() {
        return null;
    }
}
