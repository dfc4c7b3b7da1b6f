/*
 * A callback interface with one method per player state change, plus onEvent for detailed events
 * and onEventsFinished to close each round of them.
 */
package playback;

import app.tasks.EventDetails;

/** Told of a player's session and state events. */
public interface PlaybackListener {
    void onStarted();

    void onStopped();

    void onEvent(EventInfo info, EventDetails details);

    void onPaused();

    void onResumed();

    void onReset();

    void onReleased();

    void onBuffering();

    void onReady();

    void onEnded();

    /** All events of one round have been told. */
    void onEventsFinished();

    /** When and where in the playback an event happened. */
    class EventInfo {
    }
}
