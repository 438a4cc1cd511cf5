/*
 * Holds min and max as boxed Integers plus a Boolean current, all nullable, each set by a setter
 * that returns this.
 */
package hope.common.proto.mock;

public class BoolRule {
    protected Integer min;
    protected Integer max;
    /**
     * Boxed, so it has three states: true, false, or null when unset.
     */
    protected Boolean current;

    public Integer getMin() {
        return min;
    }

    public BoolRule setMin(Integer min) {
        this.min = min;
        return this;
    }

    public Integer getMax() {
        return max;
    }

    public BoolRule setMax(Integer max) {
        this.max = max;
        return this;
    }

    public Boolean getCurrent() {
        return current;
    }

    public BoolRule setCurrent(Boolean current) {
        this.current = current;
        return this;
    }
}
