/*
 * Implementors report an ingest time; -1 is returned unless overridden.
 */
package hope.common.time;

public interface  IngestTimeAware {
  default long ingestTime() {
    return -1L;
  }
}
