package tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play's task library: the outcome of an asynchronous call. Listeners are
 * added to {@link #listeners}; flush() hands a finished outcome to each waiting listener once.
 */
public final class PendingTask {
    /**
     * Adding here delivers nothing until flush(); Play's Task runs a finished task's new listener
     * at once.
     */
    public final List<ListenerEntry> listeners = new ArrayList<>();
    Object result;
    Exception failure;
    private boolean complete;

    public static PendingTask succeeded(Object result) {
        PendingTask task = new PendingTask();
        task.result = result;
        task.complete = true;
        return task;
    }

    public static PendingTask failed(Exception failure) {
        PendingTask task = new PendingTask();
        task.failure = failure;
        task.complete = true;
        return task;
    }

    public synchronized void flush() {
        if (!complete) return;
        for (ListenerEntry entry : listeners) entry.deliver(this);
        listeners.clear();
    }
}
