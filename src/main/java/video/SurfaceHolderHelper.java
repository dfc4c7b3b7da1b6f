/*
 * Plain shared state with public, mutable fields; the copy-on-write list lets listeners be
 * iterated while others add or remove themselves.
 */
package video;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the surface a video is drawn on, and the listeners told when it is released. */
public final class SurfaceHolderHelper {
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    /** Told that the video surface is gone. */
    public interface Listener {
        void onSurfaceReleased();
    }
}
