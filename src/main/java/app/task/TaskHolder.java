package app.task;

/** Holds a task until it is handed to its runner. */
public final class TaskHolder {
}
