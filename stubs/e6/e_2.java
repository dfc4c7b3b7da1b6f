/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package e6;

/** Decoder event counts, updated under the object's lock. */
public class e_2 {
    public int decoderInitCount;
    public int renderedOutputBufferCount;
}
