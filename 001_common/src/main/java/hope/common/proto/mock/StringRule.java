/*
 * Carries the optional settings for generating one mocked string: size limits, a named character
 * pool, a custom pool string and a list of fixed candidates. Jackson or chained setters fill them.
 */
package hope.common.proto.mock;

import com.fasterxml.jackson.annotation.JsonAlias;

import java.util.List;

/**
 * Shape of a mocked string. length, max and min are boxed and may be null; a pool, when set, wins
 * over customizedPool.
 */
public class StringRule {
    /**
     * Plain Integers with no cross-checks, so nothing here ensures min is at most max or that
     * length falls between them.
     */
    protected Integer length;
    protected Integer max;
    protected Integer min;
    protected Pool pool;
    @JsonAlias({"customized_pool", "customizedPool"})
    protected String customizedPool;
    /**
     * Whole candidate values, unlike the character pools; ModelJsonTest expects "ann" then "bob",
     * in the order the JSON gives them.
     */
    protected List<String> candidates;

    public Integer getLength() {
        return length;
    }

    public StringRule setLength(Integer length) {
        this.length = length;
        return this;
    }

    public Integer getMax() {
        return max;
    }

    public StringRule setMax(Integer max) {
        this.max = max;
        return this;
    }

    public Integer getMin() {
        return min;
    }

    public StringRule setMin(Integer min) {
        this.min = min;
        return this;
    }

    public Pool getPool() {
        return pool;
    }

    public StringRule setPool(Pool pool) {
        this.pool = pool;
        return this;
    }

    public String getCustomizedPool() {
        return customizedPool;
    }

    public StringRule setCustomizedPool(String customizedPool) {
        this.customizedPool = customizedPool;
        return this;
    }

    public List<String> getCandidates() {
        return candidates;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public StringRule setCandidates(List<String> candidates) {
        this.candidates = candidates;
        return this;
    }

    /**
     * The characters a mocked string is drawn from.
     */
    public enum Pool {
        ALPHA,
        NUMERIC,
        ALPHA_NUMERIC,
        LOWER,
        UPPER,
        SYMBOL,
    }
}
