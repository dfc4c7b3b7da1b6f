/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package b6;

/** A timeline of periods. */
public abstract class x1_2 {
    /** Whether the timeline has no periods. */
    public abstract boolean p();

    /** Fills the period with the given uid into the holder and returns it. */
    public abstract b_2 g(Object periodUid, b_2 period);

    /** One period of a timeline: its start within its window, in us. */
    public static class b_2 {
        public long e;
    }
}
