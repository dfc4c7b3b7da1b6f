/*
 * Holds the callback type through which a status area's retry action asks its screen to load
 * again.
 */
package statusview;

/**
 * The status area of a list screen (loading, empty or failed); its retry action reaches the
 * screen through RefreshRetryListener.
 */
public final class StatusView {

    /** Told when the user asks to load the list again. */
    public interface RefreshRetryListener {
        void onReload();
    }
}
