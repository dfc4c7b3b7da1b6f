/*
 * Adds the navigation bar the same way the parent handles the status bar: when light is requested,
 * the bar is made opaque and drawn by the window, then the light navigation flag is set or
 * cleared.
 */
package insets;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Adds the light navigation bar of API 26 to 29 to the status bar flag of API 23. */
public class InsetsControllerApi26 extends InsetsControllerApi23 {
    public InsetsControllerApi26(Window window, View decorView) {
        super(window, decorView);
    }

    @Override
    public void setLightNavigationBar(boolean light) {
        if (light) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
