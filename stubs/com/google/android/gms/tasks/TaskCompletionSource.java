/* Stand-in for Google Play services tasks (com.google.android.gms.tasks), which no open registry serves: the members the app calls. */
package com.google.android.gms.tasks;

/** The side of a task that completes it. */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.complete(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(TResult result) {
        return task.complete(result, null);
    }

    public void setException(Exception exception) {
        if (!task.complete(null, exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(Exception exception) {
        return task.complete(null, exception);
    }

    boolean complete(TResult result, Exception exception) {
        return task.complete(result, exception);
    }
}
