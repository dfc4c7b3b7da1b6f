/*
 * Declares the listener an event source calls, with one method for each kind of event: state,
 * value, list or entry.
 */
package app.tasks;

import java.util.List;

import entries.Entry;

/** A source of state, value, list and entry events. */
public interface EventSource {
    /** Told of each kind of event. */
    interface Listener {
        void onState(StateInfo state);

        void onValue(Object value);

        void onList(List list);

        void onEntry(Entry entry);
    }
}
