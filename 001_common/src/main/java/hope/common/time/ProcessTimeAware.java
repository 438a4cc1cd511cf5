/*
 * Implementors report a process time; -1 is returned unless overridden.
 */
package hope.common.time;

public interface ProcessTimeAware {
  default long processTime() {
    return -1L;
  }
}
