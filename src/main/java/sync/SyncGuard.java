/*
 * Defines the locking contract: callers wrap their work in Work, or CriticalSection, and pass it
 * to runCritical.
 */
package sync;

/** Runs work on the event store under one lock, so uploads and the scheduler never interleave. */
public interface SyncGuard {
    Object runCritical(Work work);

    /** A piece of work done under the guard; its result is handed back to the caller. */
    interface Work {
        Object execute();
    }

    /** Work run under the guard under the name the dispatchers use. */
    interface CriticalSection extends Work {
    }
}
