/*
 * Shows or refreshes one task's item in the floating progress card of the documents screen, and
 * does nothing when that activity is not found. It creates the manager's shared card on first use,
 * re-attaches it, creates the task's view once per id, then hands the progress to
 * TaskProgressManager.updateTask. It touches views, so it must run on the main thread.
 */
package app.progress2;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.progress.TaskProgressInfo;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;

public final class ShowTaskRunnable implements Runnable {
    public final TaskProgressManager owner;
    public final long taskId;
    public final TaskProgressInfo progressInfo;

    public ShowTaskRunnable(TaskProgressManager taskProgressManager, long taskId, TaskProgressInfo taskProgressInfo) {
        this.owner = taskProgressManager;
        this.taskId = taskId;
        this.progressInfo = taskProgressInfo;
    }

    @Override
    public void run() {
        TaskProgressManager manager = this.owner;
        DocumentsActivity activity = FileApp.findActivity(DocumentsActivity.class);
        if (activity != null) {
            if (manager.floatingView == null) {
                // Stored on the manager so every later task reuses this one card.
                manager.floatingView = new DraggableCardView(FileApp.instance);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                manager.floatingView.setLayoutParams(params);
                activity.addViewToRoot(manager.floatingView);
            }
            // Moves the card onto the current activity's root if it sits under another parent.
            manager.attachFloatingView();
            // Reuse the existing view for this id so repeated updates do not add duplicate items.
            if (manager.taskViews.get(this.taskId) == null) {
                TaskProgressView view = new TaskProgressView(manager.floatingView.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                manager.taskViews.put(this.taskId, view);
                manager.floatingView.addView(view);
                // The manager handles clicks for every task item.
                view.setOnClickListener(manager);
            }
            manager.updateTask(this.taskId, this.progressInfo);
        }
    }
}
