/*
 * Main-thread runnable with two behaviours chosen by tab. With 0 it handles a cancelled task by
 * removing it from TaskProgressManager, showing a toast and updating its notification. Any other
 * value submits the listener's task to ThreadHelper.execute.
 */
package task;

import android.widget.Toast;

import app.progress2.TaskProgressManager;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import concurrent.ThreadHelper;

import kotlin.jvm.internal.Intrinsics;

public final class TaskActionRunnable implements Runnable {

	public TaskActionRunnable(BaseTaskListener owner, int tab) {
		this.tab = tab;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (tab) {
			case 0: {
				BaseTaskListener listener = owner;
				Intrinsics.checkNotNullParameter(listener, "this$0");
				TaskProgressManager manager = TaskProgressManager.getInstance();
				BaseTask task = listener.task;
				if (task == null) {
					Intrinsics.throwUninitializedPropertyAccessException("task");
					throw null;
				}
				// A cancelled task is removed from the manager, whereas ResultRunnable calls
				// finishTask on the result path.
				manager.removeTask(task.id);
				Toast.makeText(FileApp.instance, R.string.task_canceled, Toast.LENGTH_SHORT).show();
				TaskNotification taskNotification = listener.notification;
				if (taskNotification == null) {
					Intrinsics.throwUninitializedPropertyAccessException("taskNotification");
					throw null;
				}
				taskNotification.updateText(FileApp.instance.getString(R.string.task_canceled));
				break;
			}
			default: {
				BaseTaskListener listener = owner;
				Intrinsics.checkNotNullParameter(listener, "this$0");
				BaseTask task = listener.task;
				if (task == null) {
					Intrinsics.throwUninitializedPropertyAccessException("task");
					throw null;
				}
				// Hands the same BaseTask object, with its existing id, listener and cancelSignal,
				// to ThreadHelper.execute.
				ThreadHelper.execute(task);
				break;
			}
		}
	}

	public final int tab;

	public final BaseTaskListener owner;
}
