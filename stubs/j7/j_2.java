/* Stand-in for ExoPlayer RTSP internals under their shrunk names (the exoplayer-rtsp module is not in the build): the members the app calls. */
package j7;

/** An RTSP request: its method id. */
public final class j_2 {
    public final int b;

    public j_2(int method) {
        b = method;
    }
}
