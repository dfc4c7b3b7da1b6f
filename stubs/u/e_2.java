/* Stand-in for ExoPlayer RTSP internals under their shrunk names (the exoplayer-rtsp module is not in the build): the members the app calls. */
package u;

/** The answer to DESCRIBE: status and session description. */
public final class e_2 {
    public final int status;
    public final j7.n_2 description;

    public e_2(int status, j7.n_2 description) {
        this.status = status;
        this.description = description;
    }
}
