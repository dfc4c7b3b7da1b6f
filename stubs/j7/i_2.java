/* Stand-in for ExoPlayer RTSP internals under their shrunk names (the exoplayer-rtsp module is not in the build): the members the app calls. */
package j7;

import com.google.common.collect.ImmutableList;

/** The answer to PLAY: the session timing and the tracks' timings. */
public final class i_2 {
    public final l_2 timing;
    public final ImmutableList<String> trackTimings;

    public i_2(l_2 timing, ImmutableList<String> trackTimings) {
        this.timing = timing;
        this.trackTimings = trackTimings;
    }
}
