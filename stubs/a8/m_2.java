package a8;

import android.view.Display;

/**
 * Stand-in for ExoPlayer's video frame release helper internals under their shrunk name (the
 * library keeps them private): the display's vsync period (k) and release offset (l), in ns.
 */
public class m_2 {
    public long k;
    public long l;

    /** The display helper of the release helper. */
    public interface b_2 {
        /** Told when the default display (and so its refresh rate) changes. */
        interface a_2 {
            void b(Display display);
        }
    }
}
