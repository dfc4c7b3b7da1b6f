/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package f6;

/** Told of DRM session events. */
public interface h_2 {
    /** Keys were loaded for the period. */
    void c0(int windowIndex, c7.t_2 mediaPeriodId);

    /** The window and period that events are sent for. */
    class a_2 {
        public int a;
        public c7.t_2 b;
    }
}
