package app.scheduler;

import sync.SyncGuard;
import transport.TransportTask;

/**
 * Hands events to the event store and sets the next call time of a task.
 */
public final class ScheduledAction implements SyncGuard.Work {

    // The scheduler whose event store and clock are used
    public final UploadScheduler scheduler;

    // Events handed to the event store
    public final Iterable documents;

    // The task whose next call time is set
    public final TransportTask document;

    // Delay in milliseconds before the next call
    public final long delayInMs;

    /**
     * Constructs a ScheduledAction with the specified scheduler,
     * events, task and delay time.
     *
     * @param scheduler Scheduler that owns the event store
     * @param documents Events handed to the event store
     * @param document  The task whose next call time is set
     * @param delayInMs Delay before the next call in milliseconds
     */
    public ScheduledAction(UploadScheduler scheduler, Iterable documents, TransportTask document, long delayInMs) {
        this.scheduler = scheduler;
        this.documents = documents;
        this.document = document;
        this.delayInMs = delayInMs;
    }

    /**
     * Records the events as failed, then sets the task's next call
     * time to the current time plus the delay.
     *
     * @return Always returns null.
     */
    @Override
    public final Object execute() {
        // Retrieve instance variables for scheduler, events, task and delay
        UploadScheduler scheduler = this.scheduler;
        Iterable documents = this.documents;
        TransportTask document = this.document;
        // With a clock reading of 1,000,000 and a delay of 30,000, the next call time is
        // 1,030,000.
        long delayInMs = this.delayInMs;

        // Record the events as failed
        scheduler.eventStore.recordFailure(documents);

        // Set the next call time of the task
        scheduler.eventStore.setNextCallTime(
                scheduler.clock.getTime() + delayInMs,
                document);


        return null;
    }
}
