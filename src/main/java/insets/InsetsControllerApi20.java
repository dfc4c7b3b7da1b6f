/*
 * Base of a small chain in which each newer class overrides only the light-bar calls its API level
 * supports. They all share the window, the decor view and the flag helper below.
 */
package insets;

import android.view.View;
import android.view.Window;

/**
 * Light system bar switch for API 20 to 22, which have no light bars: both calls do nothing.
 * The newer variants extend it.
 */
public class InsetsControllerApi20 {
    protected final Window window;
    protected final View decorView;

    public InsetsControllerApi20(Window window, View decorView) {
        this.window = window;
        this.decorView = decorView;
    }

    public void setLightStatusBar(boolean light) {
    }

    public void setLightNavigationBar(boolean light) {
    }

    /** Sets or clears one system UI visibility flag on the decor view. */
    protected void setSystemUiFlag(int flag, boolean on) {
        int flags = decorView.getSystemUiVisibility();
        // The whole visibility mask is read and written back, so only the given bit changes and
        // every other flag already set stays as it was.
        decorView.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
