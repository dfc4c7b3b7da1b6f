/*
 * Legend settings: an entries array, integer-coded alignment, orientation, direction and form,
 * spacing values, a size percentage, and lists for label sizes, break points and line sizes. The
 * needed width, needed height and maximum text height all start at zero.
 */
package app.chart;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;

public final class Legend extends ComponentBase {
    public LegendEntry[] entries = new LegendEntry[0];
    public int horizontalAlignment = 1;
    public int verticalAlignment = 3;
    public int orientation = 1;
    public int direction = 1;
    public int form = 4;
    public float formSize = 8.0f;
    public float formLineWidth = 3.0f;
    public float xEntrySpace = 6.0f;
    public float yEntrySpace = 5.0f;
    public float formToTextSpace = 3.0f;
    public float maxSizePercent = 0.95f;
    public float neededWidth = 0.0f;
    public float neededHeight = 0.0f;
    public float textHeightMax = 0.0f;
    public ArrayList calculatedLabelSizes;
    public ArrayList calculatedLabelBreakPoints;
    public ArrayList calculatedLineSizes;

    /**
     * Each list gets an initial capacity of 16, and text size and offsets are reset to pixel
     * values converted from dp, with a smaller 3 dp y offset.
     */
    public Legend() {
        this.calculatedLabelSizes = new ArrayList(16);
        this.calculatedLabelBreakPoints = new ArrayList(16);
        this.calculatedLineSizes = new ArrayList(16);
        this.textSize = Utils.convertDpToPixel(10.0f);
        this.xOffset = Utils.convertDpToPixel(5.0f);
        this.yOffset = Utils.convertDpToPixel(3.0f);
    }
}
