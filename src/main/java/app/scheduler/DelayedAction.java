package app.scheduler;

import sync.SyncGuard;
import transport.TransportTask;

/**
 * Sets the next call time of a task to the current time plus a delay.
 */
public final class DelayedAction implements SyncGuard.Work {

    // The scheduler whose event store and clock are used
    public final UploadScheduler scheduler;

    // The task whose next call time is set
    public final TransportTask document;

    // Delay before the next call, in milliseconds
    public final long delayInMs;

    /**
     * Constructor for creating a DelayedAction with the scheduler,
     * task, and delay time.
     *
     * @param scheduler Scheduler that owns the event store
     * @param document The task whose next call time is set
     * @param delayInMs Delay in milliseconds
     */
    public DelayedAction(UploadScheduler scheduler, TransportTask document, long delayInMs) {
        this.scheduler = scheduler;
        this.document = document;
        this.delayInMs = delayInMs;
    }

    /**
     * Sets the task's next call time to the current time plus the delay.
     *
     * @return Always returns null.
     */
    @Override
    public final Object execute() {
        // Get the task, the scheduler and the delay
        UploadScheduler scheduler = this.scheduler;
        TransportTask document = this.document;
        // Unlike ScheduledAction, no events are recorded; only the time moves. With a clock
        // reading of 5,000 and a delay of 2,000, the next call time is 7,000.
        long delayInMs = this.delayInMs;

        // Set the next call time of the task
        scheduler.eventStore.setNextCallTime(
                scheduler.clock.getTime() + delayInMs,
                document);



        return null;
    }
}
