/* Stand-in for Google Play services tasks (com.google.android.gms.tasks), which no open registry serves: the members the app calls. */
package com.google.android.gms.tasks;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Ready-made tasks. */
public final class Tasks {

    public static <T> Task<T> forResult(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    public static <T> Task<T> forException(Exception exception) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(exception);
        return source.getTask();
    }

    /** A task that succeeds with the given tasks once every one of them has finished, well or not. */
    public static Task<List<Task<?>>> whenAllComplete(Task<?>... tasks) {
        TaskCompletionSource<List<Task<?>>> source = new TaskCompletionSource<>();
        List<Task<?>> list = Arrays.asList(tasks);
        AtomicInteger left = new AtomicInteger(tasks.length);
        if (tasks.length == 0) {
            source.setResult(list);
        }
        for (Task<?> task : tasks) {
            // Each callback runs on the thread that finishes its task, so the returned task also
            // completes there, whereas Play services completes whenAllComplete's task through the
            // main thread.
            task.whenDone(Runnable::run, () -> {
                if (left.decrementAndGet() == 0) {
                    source.trySetResult(list);
                }
            });
        }
        return source.getTask();
    }
}
