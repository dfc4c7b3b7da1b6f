/*
 * Reports to the owner of media sample queues when loading into one of them fails.
 */
package sampling;

/** Owner of media sample queues; told when loading into one of them failed. */
public interface SampleQueueManager {
    void onError(Exception error);

    /** One sample queue and the manager it reports to. */
    final class SampleQueueEntry {
        /**
         * Set by the owner, so the queue knows where to report its errors.
         */
        public SampleQueueManager manager;
    }
}
