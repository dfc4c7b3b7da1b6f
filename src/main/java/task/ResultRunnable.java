/*
 * Runs on the main thread once a task has a result. It picks the message for success or failure,
 * closes the task's progress dialog in the current activity and shows a toast. It then writes the
 * same message into the task notification and tells TaskProgressManager that the task finished.
 * The dialog and toast steps are skipped when no activity is current.
 */
package task;

import android.app.Activity;
import android.widget.Toast;

import app.progress.ProgressDialogFragment;
import app.progress2.TaskProgressManager;

import com.zenvevan.file.manager.FileApp;

import kotlin.jvm.internal.Intrinsics;

public final class ResultRunnable implements Runnable {

    public final BaseTaskListener owner;

    public final boolean success;

    public ResultRunnable(BaseTaskListener owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public final void run() {
        int messageId = owner.getResultMessage(success);
        Activity activity = FileApp.getCurrentActivity();
        if (activity != null) {
            BaseTask task = owner.task;
            if (task == null) {
                Intrinsics.throwUninitializedPropertyAccessException("task");
                throw null;
            }

            // hide dialog
            ProgressDialogFragment fragment = ProgressDialogFragment.findByTaskId(activity, task.id);
            // Dismissing after the fragment's state was saved would throw IllegalStateException,
            // so the fragment is instead flagged to dismiss when it resumes.
            if (fragment != null && fragment.isStateSaved()) {
                fragment.dismissOnResume = true;
            } else if (fragment != null) {
                fragment.dismiss();
            }
            // show result toast
            Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
        }

        // update notification
        TaskNotification notification = owner.notification;
        // The notification must have been assigned to the listener before the result arrives;
        // otherwise this throws.
        if (notification == null) {
            Intrinsics.throwUninitializedPropertyAccessException("taskNotification");
            throw null;
        }
        notification.updateText(FileApp.instance.getString(messageId));

        // notify task manager
        TaskProgressManager manager = TaskProgressManager.getInstance();
        BaseTask task1 = owner.task;
        if (task1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("task");
            throw null;
        }
        manager.finishTask(task1.id);
    }
}
