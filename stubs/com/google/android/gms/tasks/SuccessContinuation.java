/* Stand-in for Google Play services tasks (com.google.android.gms.tasks), which no open registry serves: the members the app calls. */
package com.google.android.gms.tasks;

/** Work that runs with the result of a task that succeeded, and gives the next task. */
public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
