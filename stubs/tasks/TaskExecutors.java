package tasks;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Google Play's task library: the executor that runs listeners on the main thread. */
public final class TaskExecutors {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static final TaskExecutor MAIN = MAIN_HANDLER::post;

    private TaskExecutors() {
    }
}
