/* Stand-in for ExoPlayer RTSP internals under their shrunk names (the exoplayer-rtsp module is not in the build): the members the app calls. */
package j7;

/** Reads session descriptions. */
public final class o_2 {
    private o_2() {
    }

    public static n_2 a(String body) {
        // Stores the body unparsed, while ExoPlayer parses the SDP lines and rejects malformed
        // ones.
        return new n_2(body);
    }
}
