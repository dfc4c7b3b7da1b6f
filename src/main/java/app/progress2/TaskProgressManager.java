/*
 * Singleton that drives the floating progress card: taskViews maps task ids to their item views,
 * and pendingTasks holds failed tasks so a click can reopen them. updateTask refreshes an item's
 * icon and progress from BaseTask and removes it five seconds after status 2. finishTask shows
 * success and then posts a DelayedAction, while markFailed shows failure, records the task and
 * removes the item after five seconds. removeTask fades an item out before taking it off the card,
 * and clicks either reopen a dialog for a failed task or launch ShowDialogActivity.
 */
package app.progress2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import actions.DelayedAction;

import app.progress.ProgressDialogFragment;
import app.progress.TaskProgressInfo;
import app.task.TaskRunnable;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ui.dialog.ShowDialogActivity;

import task.BaseTask;

import java.util.HashMap;

public final class TaskProgressManager implements View.OnClickListener {
    public static TaskProgressManager instance;
    /**
     * Created by ShowTaskRunnable on the first shown task and null until then; attachFloatingView
     * and removeTask return early while it is null.
     */
    public DraggableCardView floatingView;

    /**
     * One view per task id; entries leave through removeTask.
     */
    public final HashMap<Long, TaskProgressView> taskViews = new HashMap<>();
    /**
     * Tasks recorded by markFailed, so a click on their view can reopen a dialog; removeTask drops
     * them.
     */
    public final HashMap<Long, BaseTask> pendingTasks = new HashMap<>();

    /**
     * Lazily creates the single shared manager.
     */
    public static TaskProgressManager getInstance() {
        if (instance == null) {
            synchronized (TaskProgressManager.class) {
                if (instance == null) {
                    instance = new TaskProgressManager();
                }
            }
        }

        return instance;
    }

    public void attachFloatingView() {
        if (floatingView == null) {
            return;
        }

        DocumentsActivity activity = FileApp.findActivity(DocumentsActivity.class);
        if (activity == null) {
            return;
        }
        // A view can have only one parent, so the card is detached from any old parent before
        // being added to the current activity's root.
        if (activity.rootView != floatingView.getParent()) {
            if (floatingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) floatingView.getParent()).removeView(floatingView);
            }
            activity.addViewToRoot(floatingView);
        }
    }

    public void updateTask(final long taskId, TaskProgressInfo progressInfo) {
        BaseTask task = BaseTask.findById(taskId);
        if (task == null) {
            return;
        }
        if (task.isCancelled()) {
            removeTask(taskId);
            return;
        }

        TaskProgressView taskView = taskViews.get(taskId);
        if (taskView == null) {
            return;
        }
        // Types outside 0 to 4 keep whatever icon the view already shows.
        switch (task.getTaskType()) {
            case 0:
                taskView.setTaskIcon(R.drawable.ic_menu_copy);
                break;

            case 1:
                taskView.setTaskIcon(R.drawable.ic_menu_cut);
                break;

            case 3:
                taskView.setTaskIcon(R.drawable.ic_menu_compressed);
                break;

            case 4:
                taskView.setTaskIcon(R.drawable.ic_menu_uncompress);
                break;

            case 2:
                taskView.setTaskIcon(R.drawable.ic_root_appbackup);
                break;
        }
        taskView.setTaskId(taskId);
        TaskProgressInfo progress = task.getProgress();
        // The task's own progress wins over the passed-in value; a null from getProgress fails
        // instanceof and keeps the argument.
        if (progress instanceof TaskProgressInfo) {
            progressInfo = progress;
        }
        taskView.updateProgress(progressInfo);

        // Status 2 removes the item five seconds later.
        if (progressInfo.status == 2) {
            taskView.postDelayed(() -> removeTask(taskId), 5000L);
        }

        attachFloatingView();
    }

    public synchronized void removeTask(final long taskId) {
        if (floatingView == null) {
            return;
        }

        // If the map has no entry, the card's children are scanned for a view carrying this id.
        TaskProgressView taskView = taskViews.remove(taskId);
        if (taskView == null) {
            for (int i = 0; i < floatingView.getChildCountReal(); i++) {
                View v = floatingView.container.getChildAt(i);
                if (v instanceof TaskProgressView) {
                    if (((TaskProgressView) v).getTaskId() == taskId) {
                        taskView = (TaskProgressView) v;
                        break;
                    }
                }
            }
        }

        if (taskView != null) {
            final TaskProgressView view = taskView;
            // Clearing the listener keeps a fading item from being clicked; the view leaves the
            // card only when the fade ends.
            taskView.setOnClickListener(null);
            taskView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    floatingView.removeView(view);
                }
            }).start();
        }
        // Runs even when no view was found, as long as the card exists.
        pendingTasks.remove(taskId);
    }

    public final void finishTask(final long taskId) {
        TaskProgressView taskView = taskViews.get(taskId);
        if (taskView == null) {
            return;
        }
        taskView.showSuccess();
        // Shows success at once, then after 300 ms runs a DelayedAction built from this manager,
        // the id and 2.
        taskView.postDelayed(new DelayedAction(this, taskId, 2), 300L);
    }

    public void markFailed(final long taskId, final BaseTask task) {
        TaskProgressView taskView = taskViews.get(taskId);
        if (taskView == null) {
            return;
        }
        taskView.showFailure();
        // The entry lasts until the removal five seconds later, so the retry click works only in
        // that window.
        pendingTasks.put(taskId, task);
        taskView.postDelayed(() -> removeTask(taskId), 5000L);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TaskProgressView) {
            TaskProgressView view = (TaskProgressView) v;
            BaseTask task = pendingTasks.get(view.getTaskId());
            if (task != null) {
                final Activity activity = FileApp.getCurrentActivity();
                if (activity != null) {
                    ProgressDialogFragment dialog = ProgressDialogFragment.show(activity, task.getMessage(),
                            task.id, view.getProgressInfo());
                    if (dialog != null) {
                        // new Handler() binds to the calling thread's looper; click callbacks run
                        // on the main thread, so the TaskRunnable runs there after the dialog is
                        // shown.
                        new Handler().post(new TaskRunnable(23, dialog, task));
                    }
                }
            } else {
                Context context = view.getContext();
                long taskId = view.getTaskId();
                TaskProgressInfo progressInfo = view.getProgressInfo();
                Intent intent = new Intent(context, ShowDialogActivity.class);
                intent.putExtra("extra.task_id", taskId);
                intent.putExtra("extra.type", 1);
                intent.putExtra("extra.progress", progressInfo);
                // The view's context need not be an activity, and starting an activity from a
                // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            }
        }
    }
}
