/*
 * Runs one follow-up step for a copy/move task, chosen by kind. Kind 0 removes the task from
 * TaskProgressManager, shows a canceled toast and sets the notification text to the same message.
 * Any other kind hands the listener's task back to ThreadHelper.execute so that it runs again.
 * TaskProgressListener.onCancelled posts kind 0 on the main thread.
 */
package app.filetask;

import android.widget.Toast;

import app.progress2.TaskProgressManager;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import concurrent.ThreadHelper;

public final class TaskAction implements Runnable {
    public final int kind;
    public final TaskProgressListener listener;

    public TaskAction(TaskProgressListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                //self dismiss
                TaskProgressManager.getInstance().removeTask(listener.task.id);
                Toast.makeText(FileApp.instance, R.string.task_canceled, Toast.LENGTH_SHORT).show();
                listener.notification.updateText(FileApp.instance.getString(R.string.task_canceled));
                break;
            default:
                //continue, retry
                ThreadHelper.execute(this.listener.task);
                break;
        }
    }
}
