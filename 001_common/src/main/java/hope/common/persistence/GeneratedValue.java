/*
 * Chainable holder pairing a GenerationType strategy with a generator name. Both start null, and
 * nothing checks that the two agree.
 */
package hope.common.persistence;

/**
 * 描述主键生成规则
 */
public class GeneratedValue {
    GenerationType strategy;

    String generator;

    public GenerationType getStrategy() {
        return strategy;
    }

    public GeneratedValue setStrategy(GenerationType strategy) {
        this.strategy = strategy;
        return this;
    }

    public String getGenerator() {
        return generator;
    }

    public GeneratedValue setGenerator(String generator) {
        this.generator = generator;
        return this;
    }
}
