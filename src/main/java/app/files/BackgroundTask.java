/*
 * Runs doInBackground on an executor and posts its outcome through one shared main-looper handler.
 * That handler chooses onPostExecute or onCancelled from the cancelled flag at the moment of
 * delivery. onPreExecute runs on the caller's thread before the work is queued. Progress travels
 * through the same handler as MESSAGE_PROGRESS messages wrapped in a TaskResult.
 */
package app.files;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background work with its result (and any progress) handed to the main thread, in the manner of
 * the platform's AsyncTask: doInBackground runs on an executor, onPostExecute or onCancelled on
 * the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    private static final int MESSAGE_RESULT = 1;
    private static final int MESSAGE_PROGRESS = 2;

    /** A pool of up to four worker threads. */
    public static final Executor DEFAULT_EXECUTOR = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    /** The main-thread handler that delivers results and progress; made on first use. */
    public static InternalHandler handler;

    /**
     * An AtomicBoolean, so a cancel from the main thread and the checks made on the worker and
     * handler threads see one value.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();

    /** A task and the values it hands to the main thread. */
    public static final class TaskResult {
        public final BackgroundTask task;
        public final Object[] data;

        public TaskResult(BackgroundTask task, Object[] data) {
            this.task = task;
            this.data = data;
        }
    }

    /** Delivers results and progress of tasks on the main thread. */
    public static final class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            // Both kinds of message carry a TaskResult: a result holds one element, while progress
            // holds the values exactly as published.
            TaskResult result = (TaskResult) message.obj;
            if (message.what == MESSAGE_RESULT) {
                result.task.finish(result.data[0]);
            } else if (message.what == MESSAGE_PROGRESS) {
                result.task.onProgressUpdate(result.data);
            }
        }
    }

    /**
     * Synchronized so that two workers finishing together still create a single handler.
     */
    private static synchronized InternalHandler handler() {
        if (handler == null) {
            handler = new InternalHandler();
        }
        return handler;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /** Marks the task cancelled; its result then goes to onCancelled instead of onPostExecute. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Returns true only for the first call. Nothing here interrupts the worker; only the flag
        // changes, and isCancelled, publishProgress and finish read it.
        return !cancelled.getAndSet(true);
    }

    public void cancel() {
        cancel(true);
    }

    /** Runs onPreExecute here, then doInBackground on the executor. */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        // onPreExecute finishes on the calling thread before the work is queued, so it always
        // completes before doInBackground starts.
        onPreExecute();
        executor.execute(() -> {
            Result result = null;
            try {
                result = doInBackground(params);
            } finally {
                // The finally block posts even when doInBackground throws. In that case the result
                // stays null, onPostExecute or onCancelled receives null, and the exception
                // carries on up the worker thread.
                handler().obtainMessage(MESSAGE_RESULT, new TaskResult(this, new Object[]{result})).sendToTarget();
            }
        });
        return this;
    }

    /** Hands progress values to onProgressUpdate on the main thread, unless the task was cancelled. */
    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        // The flag is checked only when posting, so progress posted before a cancel is still
        // delivered.
        if (!isCancelled()) {
            handler().obtainMessage(MESSAGE_PROGRESS, new TaskResult(this, values)).sendToTarget();
        }
    }

    private void finish(Object result) {
        // The flag is read on the main thread at delivery, so a cancel that arrives after
        // doInBackground returns but before the message is handled still routes to onCancelled.
        if (isCancelled()) {
            onCancelled((Result) result);
        } else {
            onPostExecute((Result) result);
        }
    }
}
