package app.scheduler;

import sync.SyncGuard;
import transport.TransportTask;

/**
 * Schedules a task again with the next attempt number.
 */
public final class RetryAction implements SyncGuard.Work {

    // The scheduler whose work scheduler takes the retry
    public final UploadScheduler scheduler;

    // The task to be retried
    public final TransportTask task;

    // Attempt number of the current try
    public final int retryCount;

    /**
     * Constructs a RetryAction instance with the specified task and retry level.
     *
     * @param scheduler Scheduler that runs the uploads
     * @param task The task to be retried
     * @param retryCount The attempt number of the current try
     */
    public RetryAction(UploadScheduler scheduler, TransportTask task, int retryCount) {
        // The stored count is the current attempt; execute hands the next one to the scheduler.
        this.scheduler = scheduler;
        this.task = task;
        this.retryCount = retryCount;
    }

    /**
     * Executes the retry action, rescheduling it with an incremented retry level.
     *
     * @return Always returns null
     */
    @Override
    public final Object execute() {
        // Retrieve scheduler, task, and current retry level
        UploadScheduler scheduler = this.scheduler;
        TransportTask transferTask = task;
        int currentRetryLevel = retryCount;

        // Increment the retry level and reschedule the task
        scheduler.workScheduler.schedule(transferTask, currentRetryLevel + 1);
        return null;
    }
}
