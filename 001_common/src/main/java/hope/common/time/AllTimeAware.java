/*
 * Gathers the event, ingest, process and publish time defaults in one type.
 */
package hope.common.time;

public interface AllTimeAware extends EventTimeAware, IngestTimeAware, ProcessTimeAware, PublishTimeAware {
}
