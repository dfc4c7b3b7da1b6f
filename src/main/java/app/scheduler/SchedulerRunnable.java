/*
 * Runnable whose kind picks one action: zero reads a receiver class's static field, and any other
 * value stops the running service.
 */
package app.scheduler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import task.BaseTask;

public final class SchedulerRunnable implements Runnable {
    public final int kind;

    public SchedulerRunnable(int i) {
        this.kind = i;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            BaseTask.stopRunningService();
        } else {
            // Reading the static field makes sure the receiver class is initialized
            int state = AlarmManagerSchedulerBroadcastReceiver.state;
        }
    }
}
