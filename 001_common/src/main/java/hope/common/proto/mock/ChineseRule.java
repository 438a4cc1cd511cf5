/*
 * Holds a text Type, a length, min and max bounds and a pool string, all nullable, with setters
 * that return this.
 */
package hope.common.proto.mock;

public class ChineseRule {
    protected Type type;
    /**
     * length, max and min are stored side by side with no check among them, so a length of 4 with
     * min 10 is kept as given.
     */
    protected Integer length;
    protected Integer max;
    protected Integer min;
    protected String pool;

    public Type getType() {
        return type;
    }

    public ChineseRule setType(Type type) {
        this.type = type;
        return this;
    }

    public Integer getLength() {
        return length;
    }

    public ChineseRule setLength(Integer length) {
        this.length = length;
        return this;
    }

    public Integer getMax() {
        return max;
    }

    public ChineseRule setMax(Integer max) {
        this.max = max;
        return this;
    }

    public Integer getMin() {
        return min;
    }

    public ChineseRule setMin(Integer min) {
        this.min = min;
        return this;
    }

    public String getPool() {
        return pool;
    }

    public ChineseRule setPool(String pool) {
        this.pool = pool;
        return this;
    }

    /**
     * Declaration order fixes ordinal(), so inserting a constant in the middle shifts the ordinals
     * of those after it.
     */
    public enum Type {
        PARAGRAPH,
        SENTENCE,
        WORD,
        TITLE,
    }
}
