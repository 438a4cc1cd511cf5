/*
 * Rule type whose name defaults to the implementing class's simple name.
 */
package hope.common.service.rule;

public interface Rule<T extends Rule> {
    Rule EMPTY = new Rule() {
    };

    default String name() {
        return getClass().getSimpleName();
    }
}
