/* Stand-in for Google datatransport internals (no open registry serves them): the members the app calls. */
package telemetry;

/** A count of log events dropped from upload, by reason. */
public final class DroppedLogEvent {
    private DroppedLogEvent() {
    }

    /** Why events were dropped. */
    public enum Reason {
        /**
         * Only one reason here, unlike datatransport's enum, which names several.
         */
        MAX_RETRIES_REACHED
    }
}
