/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package z7;

/** Watches the network type: the current type, guarded by a lock. */
public class t_2 {
    public final Object c = new Object();
    public int d;

    /** Told of the network type. */
    public interface a_2 {
        void a(int networkType);
    }
}
