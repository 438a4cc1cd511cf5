/*
 * Bundles a code, a title, two messages, an optional Error and a deprecated flag, each with a
 * setter that returns this. EMPTY is a shared sentinel, and isEmpty treats null and that exact
 * instance as empty.
 */
package hope.common.proto.constant;

public class Meta {
    /**
     * Every caller shares this one instance, so a setter called on it changes it for all of them.
     */
    public static Meta EMPTY = new Meta();
    protected String title;
    /**
     * code and deprecated are primitives, so an unset Meta reads 0 and false rather than null.
     */
    protected int code;

    protected String message;
    protected String message2;

    protected Error error;
    protected boolean deprecated;

    /**
     * Compares by identity, so isEmpty(null) and isEmpty(EMPTY) are true but isEmpty(new Meta())
     * is false even with identical field values.
     */
    public static boolean isEmpty(final Meta given) {
        return given == null || given == EMPTY;
    }

    public int getCode() {
        return code;
    }

    public Meta setCode(int code) {
        this.code = code;
        return this;
    }

    public Meta setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Meta setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
        return this;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public String getMessage() {
        return message;
    }

    public Meta setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage2() {
        return message2;
    }

    public Meta setMessage2(String message2) {
        this.message2 = message2;
        return this;
    }

    public Error getError() {
        return error;
    }

    public Meta setError(Error error) {
        this.error = error;
        return this;
    }
}
