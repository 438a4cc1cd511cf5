/*
 * Holds one nullable Type choice among FIRST, LAST and NAME, set through a chaining setter.
 */
package hope.common.proto.mock;

public class ChineseNameRule {
    protected Type type;

    public Type getType() {
        return type;
    }

    public ChineseNameRule setType(Type type) {
        this.type = type;
        return this;
    }

    public enum Type {
        FIRST,
        LAST,
        NAME,
    }
}
