/* Stand-in for Google Play services tasks (com.google.android.gms.tasks), which no open registry serves: the members the app calls. */
package com.google.android.gms.tasks;

/** Work that runs once a task has finished, with that task. */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
