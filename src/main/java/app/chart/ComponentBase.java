/*
 * Base fields shared by chart components: an enabled flag, x and y offsets, text size and text
 * color.
 */
package app.chart;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    public boolean enabled = true;
    public float xOffset = 5.0f;
    public float yOffset = 5.0f;
    public float textSize = Utils.convertDpToPixel(10.0f);
    public int textColor = -16777216;

    public ComponentBase() {
    }
}
