/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package a8;

/** Told of video decoder events. */
public interface q_2 {
    /** The decoder failed. */
    void s(Exception error);

    /** The decoder was released. */
    void c(String decoderName);

    /** Hands events on to a listener. */
    class a_2 {
        public q_2 b;
    }
}
