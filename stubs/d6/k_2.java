/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package d6;

/** Told of audio renderer events. */
public interface k_2 {
    /** The renderer was disabled; the counts are final. */
    void j(e6.e_2 counters);

    /** Hands events on to a listener. */
    class a_2 {
        public k_2 b;
    }
}
