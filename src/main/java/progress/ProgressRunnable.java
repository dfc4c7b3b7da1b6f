/*
 * Runs a posted progress step on the main thread. The kind decides what owner, first and second
 * hold. Kind 5 updates a copy or move task's notification and then either its open dialog or the
 * task manager's record. Kind 6 moves a delete counter forward by one. Any other kind throws.
 */
package progress;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.s0_2;

import app.filetask.TaskProgressListener;
import app.progress.ProgressDialogFragment;
import app.progress.TaskProgressInfo;
import app.progress2.TaskProgressManager;

import java.lang.ref.WeakReference;

/**
 * A progress step shown on the main thread: 5 shows a copy or move task's progress in its
 * notification and its dialog (or the floating card), 6 counts one more deleted file.
 */
public final class ProgressRunnable implements Runnable {
    /**
     * What these three hold depends on kind: for 5 a listener, progress info and a weak activity
     * reference; for 6, owner is not read, and first and second are a text view and a progress
     * bar.
     */
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public ProgressRunnable(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5: {
                TaskProgressListener listener = (TaskProgressListener) owner;
                TaskProgressInfo info = (TaskProgressInfo) first;
                // Status 0 (still measuring) skips only the notification.
                if (info.status != 0 && listener.notification != null) {
                    // The 1.0f makes the division floating point, so for example 50 of 200 bytes
                    // gives 0.25 × 100 = 25 and the text "25%,  3/10". Integer division would show
                    // 0% until the task finished.
                    int percent = (int) (info.totalProgress * 1.0f / info.totalLength * 100);
                    listener.notification.updateNotification(percent + "%,  " + info.currentCount + "/" + info.totalCount,
                            false, info, null);
                }
                // The activity is held only weakly, so get() can return null once it has been
                // collected.
                Activity activity = (Activity) ((WeakReference<?>) second).get();
                if (!s0_2.O(activity)) {
                    // The dialog is looked up by task id each time because it may have been closed
                    // or recreated since the task started.
                    ProgressDialogFragment fragment = ProgressDialogFragment.findByTaskId(activity, listener.task.id);
                    if (fragment == null) {
                        // With no dialog showing, the update goes to the task manager instead, so
                        // the progress is kept outside the dialog.
                        TaskProgressManager.getInstance().updateTask(listener.task.id, info);
                    } else if (!fragment.isDetached() && fragment.isAdded()) {
                        fragment.updateProgress(info);
                    }
                }
                break;
            }
            case 6: {
                TextView text = (TextView) first;
                ProgressBar bar = (ProgressBar) second;
                // Increments first, so the text shows the new count: at 4 of 20, this prints
                // "5/20".
                bar.incrementProgressBy(1);
                text.setText(bar.getProgress() + "/" + bar.getMax());
                break;
            }
            default:
                // An unknown kind throws, so a wrong posting fails at once instead of doing
                // nothing.
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
