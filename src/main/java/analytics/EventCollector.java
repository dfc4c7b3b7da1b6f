/*
 * Forwards player events to the registered listeners: currentEventTime stamps an event, and
 * sendEvent hands the event with its flag to the listener set.
 */
package analytics;

import com.google.android.exoplayer2.util.ListenerSet;

import playback.PlaybackListener;

/** Collects a player's events and sends each one, with the time it happened, to the listeners. */
public class EventCollector {
    public ListenerSet<Object> listeners;

    /** The time of an event that happens now. */
    public PlaybackListener.EventInfo currentEventTime() {
        return new PlaybackListener.EventInfo();
    }

    public void sendEvent(PlaybackListener.EventInfo eventTime, int eventFlag, ListenerSet.Event<Object> event) {
        // listeners must be set before the first call, or this throws NullPointerException.
        listeners.sendEvent(eventFlag, event);
    }
}
