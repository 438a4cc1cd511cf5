/*
 * Deprecated single-method supplier that returns a built value of type T.
 */
package hope.common;

@FunctionalInterface
@Deprecated(forRemoval = true)
public interface Builder<T> {
    T build();
}
