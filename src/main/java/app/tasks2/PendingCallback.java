package app.tasks2;

/** A callback waiting for a pending result; {@link DispatchRunnable} kind 0 is its target. */
public interface PendingCallback {
}
