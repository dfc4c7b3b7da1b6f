/*
 * Runs a task's work on an executor the caller picks and delivers the result on the main thread
 * through one shared main-looper Handler. Cancelling only sets a flag, which doInBackground may
 * poll.
 */
package app.files;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A file operation run off the main thread: doInBackground on the given executor, then
 * onPostExecute (or onCancelled, after cancel) on the main thread.
 */
public abstract class FileTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final AtomicBoolean cancelled = new AtomicBoolean();

    protected abstract Object doInBackground(Object... params);

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final void cancel() {
        cancelled.set(true);
    }

    public final FileTask executeOnExecutor(Executor executor, final Object... params) {
        executor.execute(() -> {
            // A task cancelled before its turn skips doInBackground and posts a null result.
            final Object result = isCancelled() ? null : doInBackground(params);
            MAIN.post(() -> {
                // The flag is read again on the main thread. A cancel during the background work
                // therefore still ends in onCancelled, and the result is dropped.
                if (isCancelled()) onCancelled();
                else onPostExecute(result);
            });
        });
        return this;
    }
}
