/* Stand-in for ExoPlayer RTSP internals under their shrunk names (the exoplayer-rtsp module is not in the build): the members the app calls. */
package j7;

/** A session description (SDP) body. */
public final class n_2 {
    public final String body;

    public n_2(String body) {
        this.body = body;
    }
}
