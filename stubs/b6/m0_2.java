/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package b6;

/** The player's internal side. */
public final class m0_2 {
    private m0_2() {
    }

    /** A playback state update sent to the player's public side. */
    public static class d_2 {
        public h1_2 b;
        public int c;
        public boolean d;
        public int e;
        public boolean f;
        public int g;
    }
}
