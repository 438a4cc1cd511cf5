/*
 * Implementors report a publish time; -1 is returned unless overridden.
 */
package hope.common.time;

public interface PublishTimeAware {
  default long publishTime() {
    return -1L;

  }
}
