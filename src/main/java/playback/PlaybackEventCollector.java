/*
 * A single SparseArray keyed by event flag, so storing a newer info under the same flag replaces
 * the older one.
 */
package playback;

import android.util.SparseArray;

/** Keeps the latest event info of each event flag, for the listeners told after a round. */
public final class PlaybackEventCollector {
    public final SparseArray<PlaybackListener.EventInfo> eventInfos = new SparseArray<>();
}
