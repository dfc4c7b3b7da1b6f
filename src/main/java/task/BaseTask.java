/*
 * Base for tasks that run synchronously on a worker thread. execute2 registers the task in the
 * shared runningTasks map under its id, posts a ServiceAction to the main thread, runs
 * doInBackground and reports the outcome to the listener as cancelled, error or result. The map is
 * shared by all tasks and guarded by locking on it, and the task whose removal empties it
 * schedules the service stop. execute2 itself consults cancelSignal only after doInBackground
 * returns or throws.
 */
package task;

import android.content.Intent;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.progress.TaskProgressInfo;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.task.TaskRunningService;

import concurrent.ThreadHelper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import androidx.core.os.CancellationSignal;
/**
 * A background task that does its work on the calling thread, which must not be the main thread,
 * and reports to its listener.
 * {@link #stopRunningService()} stops {@link TaskRunningService} once no task is running any more.
 */
public abstract class BaseTask<Arg, Progress, Result> implements Task2<Arg,
        Progress, Result> {

    public final Arg arg;

    /**
     * May be null; every callback site in this class checks it first.
     */
    public TaskListener<Progress, Result> listener;

    /**
     * Unique within the process, taken from idCounter at construction, and used as the key in
     * runningTasks and by findById.
     */
    public final long id;

    // we will hold reference of running tasks here
    public static final HashMap<Long, BaseTask> runningTasks = new HashMap<>();

    /**
     * Starts at 1, so the first task gets id 1 and each later construction gets the next number.
     */
    public static final AtomicLong idCounter = new AtomicLong(1);

    public CancellationSignal cancelSignal = new CancellationSignal();

    public BaseTask(Arg arg) {
        this.arg = arg;
        id = idCounter.getAndIncrement();
    }

    @Nullable
    public abstract String getTitle();

    @Nullable
    public abstract String getMessage();

    public abstract Boolean doInBackground() throws Throwable;

    /**
     * Lets the task be handed to an executor as a plain Runnable; the result of execute2 is
     * dropped.
     */
    @Override
    public final void run() {
        execute2();
    }

    // do the task, should not call on main thread
    public final Result execute2() {
        // Runs doInBackground on the calling thread, so running it on the main thread would block
        // the UI; this check refuses that.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("you must not call execute() on main thread.");
        }
        try {
            synchronized (runningTasks) {
                runningTasks.put(id, this);
            }
            // Posted before the work starts. ServiceAction with 0 sends command -1 to
            // TaskRunningService on the main thread.
            ThreadHelper.runOnMain(new ServiceAction(0));

            Boolean result = doInBackground();

            // Cancellation is checked first, so a cancelled task reports onCancelled even if
            // doInBackground returned a value.
            if (isCancelled()) {
                if (listener != null) {
                    listener.onCancelled();
                }
            } else if (result == null) {
                if (listener != null) {
                    listener.onError(new NullPointerException("result is null"));
                }
            } else {
                if (listener != null) {
                    listener.onResult((Result) result);
                }
            }
            // Still returns the raw result when the task was cancelled; only the exception path
            // falls through to return null.
            return (Result) result;
        } catch (Throwable e) {
            // A throw from doInBackground or from a listener callback lands here; it is reported
            // as cancelled if the signal is set, otherwise as an error.
            e.getMessage();
            if (listener != null) {
                if (isCancelled()) {
                    listener.onCancelled();
                } else {
                    listener.onError(e);
                }
            }
        } finally {
            // The removal and the emptiness check happen under one lock, so only the task whose
            // removal empties the map posts the stop.
            synchronized (runningTasks) {
                runningTasks.remove(id);
                if (runningTasks.isEmpty()) {
                    ThreadHelper.runOnMain(BaseTask::stopRunningService);
                }
            }
        }
        return null;
    }

    public final void publishProgress(TaskProgressInfo progress) {
        if (listener != null) {
            listener.onProgress((Progress) progress);
        }
    }

    public final boolean isCancelled() {
        return cancelSignal.isCanceled();
    }

    public final void notifyFinished() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * If the service is running it is stopped with stopService; otherwise command 1 is sent to it
     * instead.
     */
    public static void stopRunningService() {
        FileApp app = FileApp.instance;
        if (TaskRunningService.isRunning) {
            app.stopService(new Intent(app, TaskRunningService.class));
        } else {
            TaskRunningService.sendCommand(1, app);
        }
    }

    /**
     * Returns null for an unknown id or for a task whose execute2 has already finished.
     */
    @Nullable
    public static BaseTask findById(long id) {
        synchronized (runningTasks) {
            return runningTasks.get(id);
        }
    }
}
