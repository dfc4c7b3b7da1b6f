/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package b6;

/** A snapshot of the player's playback state. */
public class h1_2 {
    public x1_2 a;
    public c7.t_2 b;
    public long d;
    public long s;
}
