/*
 * Holds one nullable color Type, HEX through NAME, set through a chaining setter.
 */
package hope.common.proto.mock;

public class ColorRule {
    protected Type type;

    public Type getType() {
        return type;
    }

    public ColorRule setType(Type type) {
        this.type = type;
        return this;
    }

    public enum Type {
        HEX,
        RGB,
        RGBA,
        HSL,
        NAME,
    }
}
