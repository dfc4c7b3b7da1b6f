/*
 * Static helpers that read sizes from the current DisplayMetrics on every call and set system-bar
 * flags on an activity's window. The bar helpers OR their flags into the decor view's existing
 * ones. Because of that, calling both, as setupWindow does, keeps the flags each one set.
 */
package display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

/**
 * Screen sizes and unit conversion, and the see-through system bars of full-screen pages.
 */
public final class ScreenUtils {

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        // applyDimension multiplies by the screen density and Math.round rounds to the nearest
        // pixel. For example, 1 dp at density 2.625 gives 2.625, which becomes 3 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static int dpToPx(float dp, Resources resources) {
        return dpToPx(dp, resources.getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier answers 0 when the system has no such dimen, and then 24 dp is used
        // instead. At density 3 that is 72 px.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : dpToPx(24, resources);
    }

    /** Lets the page draw below a see-through status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // LAYOUT_STABLE keeps the insets given to the content fixed while bars show or hide.
        // LAYOUT_FULLSCREEN lays content out under the status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The transparent color lets the content laid out beneath the bar show through it.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Lets the page draw below a see-through navigation bar. */
    public static void setTransparentNavigationBar(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // LAYOUT_HIDE_NAVIGATION lays content out under the navigation bar without hiding the bar
        // itself.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /** The window of a full-screen viewer page: content below both see-through bars. */
    public static void setupWindow(Activity activity) {
        setTransparentStatusBar(activity);
        setTransparentNavigationBar(activity);
    }

    /** The window of a picture preview page. */
    public static void applyWindowStyle(Activity activity) {
        // Only the status bar is made see-through here; the navigation bar keeps its color.
        setTransparentStatusBar(activity);
    }

    /** Called by pages that size themselves to the screen; nothing is kept, sizes are read when asked for. */
    public static void init(Activity activity) {
    }
}
