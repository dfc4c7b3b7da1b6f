/*
 * Declares the storage an uploader works against: loading a destination's pending events,
 * recording whether sending them succeeded or failed, and setting when the destination may next be
 * called. Stored events use the proto encoding held in ENCODING. Function and Metadata are small
 * helper types: a step over a query cursor, and an immutable key and value pair.
 */
package eventstore;

import encoding.Encoding;
import telemetry.DroppedLogEvent;
import transport.TransportTask;

/** The persisted events waiting for upload, per destination. */
public interface EventStore {
    Iterable loadEvents(TransportTask task);

    void recordSuccess(Iterable events);

    void recordFailure(Iterable events);

    void setNextCallTime(long time, TransportTask task);

    /** Drops events too old to upload; returns how many went. */
    int cleanUp();

    /** The wire format of stored events. */
    Encoding ENCODING = Encoding.of("proto");

    /** Records that a log source's events were dropped, how many and why. */
    void recordDropped(long count, DroppedLogEvent.Reason reason, String source);

    /** A step applied to a query's cursor; its result goes back to the query. */
    interface Function {
        Object apply(Object arg);
    }

    /** One key and value stored with an event. */
    final class Metadata {
        public final String key;
        public final String value;

        public Metadata(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
