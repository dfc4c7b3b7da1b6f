/*
 * Holds settings shared by chart axes: label count, a label-drawing flag, minimum, maximum and
 * range, an entries array with its count and decimals, a value formatter and a list of limit
 * lines.
 */
package app.chart;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;

public abstract class ChartAxis extends ComponentBase {
    public float[] entries;
    public ValueFormatter valueFormatter;
    public int entryCount;
    public int decimals;
    public ArrayList limitLines;
    public int labelCount = 6;
    public boolean drawLabels = true;
    public float axisMinimum = 0.0f;
    public float axisMaximum = 0.0f;
    public float axisRange = 0.0f;

    /**
     * Starts with an empty entries array, and converts text size and both offsets from dp to
     * pixels.
     */
    public ChartAxis() {
        this.entries = new float[0];
        this.textSize = Utils.convertDpToPixel(10.0f);
        this.xOffset = Utils.convertDpToPixel(5.0f);
        this.yOffset = Utils.convertDpToPixel(5.0f);
        this.limitLines = new ArrayList();
    }
}
