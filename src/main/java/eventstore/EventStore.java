package eventstore;

import transport.TransportTask;

/** The persisted events waiting for upload, per destination. */
public interface EventStore {
    Iterable loadEvents(TransportTask task);

    void recordSuccess(Iterable events);

    void recordFailure(Iterable events);

    void setNextCallTime(long time, TransportTask task);

    /** Drops events too old to upload; returns how many went. */
    int cleanUp();
}
