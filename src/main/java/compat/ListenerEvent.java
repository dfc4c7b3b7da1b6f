/*
 * Passed to ExoPlayer's ListenerSet, which calls invoke once for each registered listener; invoke
 * casts each listener to PlaybackListener and tells it the player was released.
 */
package compat;

import com.google.android.exoplayer2.util.ListenerSet;

import playback.PlaybackListener;

/** One player event told to each listener; kind 7 is the player's release. */
public final class ListenerEvent implements ListenerSet.Event<Object> {
    public final PlaybackListener.EventInfo eventTime;
    public final int kind;

    public ListenerEvent(PlaybackListener.EventInfo eventTime, int kind) {
        this.eventTime = eventTime;
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
        ((PlaybackListener) listener).onReleased();
    }
}
