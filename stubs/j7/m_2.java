/* Stand-in for ExoPlayer RTSP internals under their shrunk names (the exoplayer-rtsp module is not in the build): the members the app calls. */
package j7;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

/** Reads per-track timing from an RTP-Info header. */
public final class m_2 {
    private m_2() {
    }

    public static ImmutableList<String> a(Uri sessionUri, String rtpInfoHeader) {
        // Only splits on commas and ignores sessionUri, while ExoPlayer parses each entry into a
        // track timing.
        return ImmutableList.copyOf(rtpInfoHeader.split(","));
    }
}
