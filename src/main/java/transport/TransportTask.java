package transport;

/** A destination that logged events are uploaded to. */
public interface TransportTask {
}
