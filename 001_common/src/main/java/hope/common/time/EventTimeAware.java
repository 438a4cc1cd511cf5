/*
 * Implementors report an event time; -1 is returned unless overridden.
 */
package hope.common.time;

public interface EventTimeAware {
  default long eventTime() {
    return -1L;
  }
}
