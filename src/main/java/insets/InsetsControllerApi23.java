/*
 * When light is requested, also makes the status bar opaque and drawn by the window before setting
 * the decor view flag. When dark is requested, it only clears the flag and leaves the window flags
 * as they were. Navigation bar calls still do nothing at this level.
 */
package insets;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Light status bar for API 23 to 25 through the decor view's system UI flags. */
public class InsetsControllerApi23 extends InsetsControllerApi20 {
    public InsetsControllerApi23(Window window, View decorView) {
        super(window, decorView);
    }

    @Override
    public void setLightStatusBar(boolean light) {
        if (light) {
            // The light flag only shows on a drawn, opaque status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }
}
