/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package b6;

/** The timeline of a playlist: one timeline per playlist item. */
public abstract class l1_2 extends x1_2 {
    public x1_2[] j;
}
