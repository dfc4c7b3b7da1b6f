/*
 * One static helper reading Resources.getSystem(), so it needs no Context.
 */
package chartutils;

import android.content.res.Resources;

/**
 * Sizes for drawing charts.
 */
public final class ChartUtils {

    /** Device pixels for a length in density-independent pixels. */
    public static float dpToPx(float dp) {
        // At density 2.0, 8 dp gives 16 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
