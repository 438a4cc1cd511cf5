/*
 * Carries optional numeric limits for a mocked number: a value range held as doubles and
 * digit-count limits held as integers. Each limit is read under a snake_case or camelCase key, or
 * set through chained setters.
 */
package hope.common.proto.mock;

import com.fasterxml.jackson.annotation.JsonAlias;

/**
 * Bounds for a mocked number. Every field is boxed, so null means unset; nothing here checks min
 * against max.
 */
public class NumberRule {
    /**
     * Doubles, so a range end can be fractional; ModelJsonTest reads min 1.5 back exactly.
     */
    protected Double min;
    protected Double max;
    /**
     * Digit counts of the fraction and integer parts.
     */
    @JsonAlias({"max_fraction", "maxFraction"})
    protected Integer maxFraction;
    /**
     * The min and max digit counts are independent fields; no check keeps minFraction at or below
     * maxFraction, or minInteger at or below maxInteger.
     */
    @JsonAlias({"min_fraction", "minFraction"})
    protected Integer minFraction;
    @JsonAlias({"max_integer", "maxInteger"})
    protected Integer maxInteger;
    @JsonAlias({"min_integer", "minInteger"})
    protected Integer minInteger;

    /**
     * Returns the boxed value, so a caller that unboxes it gets a NullPointerException when min is
     * unset.
     */
    public Double getMin() {
        return min;
    }

    /**
     * Takes a boxed Double, so passing null puts the bound back to unset.
     */
    public NumberRule setMin(Double min) {
        this.min = min;
        return this;
    }

    public Double getMax() {
        return max;
    }

    public NumberRule setMax(Double max) {
        this.max = max;
        return this;
    }

    public Integer getMaxFraction() {
        return maxFraction;
    }

    public NumberRule setMaxFraction(Integer maxFraction) {
        this.maxFraction = maxFraction;
        return this;
    }

    public Integer getMinFraction() {
        return minFraction;
    }

    public NumberRule setMinFraction(Integer minFraction) {
        this.minFraction = minFraction;
        return this;
    }

    public Integer getMaxInteger() {
        return maxInteger;
    }

    public NumberRule setMaxInteger(Integer maxInteger) {
        this.maxInteger = maxInteger;
        return this;
    }

    public Integer getMinInteger() {
        return minInteger;
    }

    public NumberRule setMinInteger(Integer minInteger) {
        this.minInteger = minInteger;
        return this;
    }
}
