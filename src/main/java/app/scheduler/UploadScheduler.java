/*
 * Sends a destination's stored events in one batch. Loading and recording run inside the guard's
 * critical section, while the backend call runs outside it. When the backend returns false, the
 * events stay stored, the failure is recorded, and the task goes to the work scheduler with the
 * next attempt number.
 */
package app.scheduler;

import android.content.Context;

import java.util.Iterator;
import java.util.concurrent.atomic.LongAdder;

import eventstore.EventStore;
import sync.SyncGuard;
import time.Clock;
import transport.TransportTask;

/**
 * Uploads the stored events of a destination through its backend. Sent events are recorded as
 * such; on failure they stay stored and another attempt is scheduled.
 */
public final class UploadScheduler {
    public final Context context;
    public final Backend backend;
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;
    public final SyncGuard guard;
    public final Clock clock;
    /** Events dropped since the last report. */
    public final LongAdder metrics = new LongAdder();

    public UploadScheduler(Context context, Backend backend, EventStore eventStore, WorkScheduler workScheduler,
            SyncGuard guard, Clock clock) {
        this.context = context;
        this.backend = backend;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.guard = guard;
        this.clock = clock;
    }

    /** Sends the destination's stored events; attempt counts the tries made so far. */
    public void upload(TransportTask task, int attempt) {
        // The load runs under the guard. A null result or an empty batch ends the call without
        // sending or rescheduling.
        Iterable events = (Iterable) guard.runCritical(() -> eventStore.loadEvents(task));
        // The check takes its own iterator; the same Iterable then goes whole to send and to the
        // record calls.
        Iterator iterator = events == null ? null : events.iterator();
        if (iterator == null || !iterator.hasNext()) return;
        if (backend.send(task, events)) {
            guard.runCritical(() -> {
                eventStore.recordSuccess(events);
                return null;
            });
        } else {
            guard.runCritical(() -> {
                eventStore.recordFailure(events);
                return null;
            });
            // The next try gets attempt plus one: a failed call with attempt 2 schedules attempt
            // 3. No limit is checked here.
            workScheduler.schedule(task, attempt + 1);
        }
    }

    /** Delivers events to where the destination names; false when they could not be sent. */
    public interface Backend {
        boolean send(TransportTask task, Iterable events);
    }

    /** Plans a later upload attempt for a destination. */
    public interface WorkScheduler {
        void schedule(TransportTask task, int attempt);
    }
}
