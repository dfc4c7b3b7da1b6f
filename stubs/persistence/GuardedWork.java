/* Stand-in for Google datatransport internals (no open registry serves them): the members the app calls. */
package persistence;

/** Work run under the event store's guard; its result goes back to the caller. */
public interface GuardedWork {
    Object perform();
}
