/* Stand-in for ExoPlayer RTSP internals under their shrunk names (the exoplayer-rtsp module is not in the build, and it keeps these package-private): the members the app calls. */
package com.google.android.exoplayer2.source.rtsp;

import java.io.IOException;

/** The RTSP media source: here only its playback error. */
public final class RtspMediaSource {
    private RtspMediaSource() {
    }

    /** An RTSP session failed. */
    public static final class b_2 extends IOException {
        public b_2(String message) {
            super(message);
        }

        public b_2(Throwable cause) {
            super(cause);
        }
    }
}
