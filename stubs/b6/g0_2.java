/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package b6;

import java.util.List;

/** The player's public side: its pending acknowledgements and current playback state. */
public abstract class g0_2 {
    public int H;
    public int I;
    public boolean J;
    public int K;
    public h1_2 j0;
    public int k0;
    public long l0;
    public List<d_2> o;
    public x1_2.b_2 n;

    /** Takes on a new playback state and tells the listeners what changed. */
    public abstract void w0(h1_2 playbackInfo, int timelineChangeReason, int playWhenReadyChangeReason, boolean seekProcessed,
            boolean positionDiscontinuity, int discontinuityReason, long discontinuityPositionUs, int mediaItemTransitionReason);

    /** A playlist item's source and its current timeline. */
    public static class d_2 {
        public x1_2 b;
    }
}
