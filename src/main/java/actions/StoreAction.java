/*
 * Runs one store operation, chosen by kind, inside SyncGuard and returns its result. Kind 1
 * returns whatever cleanUp gives; any other kind does nothing and returns null.
 */
package actions;

import eventstore.EventStore;
import sync.SyncGuard;

/** Work on the event store run under the scheduler's guard. Kind 1 drops outdated events. */
public final class StoreAction implements SyncGuard.Work {
    private final EventStore store;
    private final int kind;

    public StoreAction(EventStore store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 1:
                return store.cleanUp();
            default:
                return null;
        }
    }
}
