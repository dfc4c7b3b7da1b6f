/*
 * Extends the API 20 base directly, skipping the flag-based classes. Light bars are set through
 * the WindowInsetsController appearance bits instead of the decor view flags.
 */
package insets;

import android.view.Window;
import android.view.WindowInsetsController;

/** Light system bars on API 30 and up through the window's insets controller appearance. */
public class InsetsControllerApi30 extends InsetsControllerApi20 {
    public InsetsControllerApi30(Window window) {
        super(window, window.getDecorView());
    }

    @Override
    public void setLightStatusBar(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void setLightNavigationBar(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }

    private void setAppearance(int appearance, boolean on) {
        WindowInsetsController controller = window.getInsetsController();
        // The second argument is the mask of bits to change: light passes the bit to set it, and
        // dark passes 0 to clear it. Other appearance bits are left alone, and when there is no
        // controller nothing changes.
        if (controller != null) controller.setSystemBarsAppearance(on ? appearance : 0, appearance);
    }
}
