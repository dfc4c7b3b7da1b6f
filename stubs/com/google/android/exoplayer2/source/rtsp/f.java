/* Stand-in for ExoPlayer RTSP internals under their shrunk names (the exoplayer-rtsp module is not in the build, and it keeps these package-private): the members the app calls. */
package com.google.android.exoplayer2.source.rtsp;

/** The RTSP media period's listeners. */
public final class f {
    private f() {
    }

    /** Told when the session's timeline request fails. */
    public interface a_2 {
        void b(String message, Throwable cause);
    }

    /** Told of the period's playback events. */
    public interface b_2 {
    }
}
