/*
 * X axis settings that add a label width and height, with a 4 dp y offset.
 */
package app.chart;

import com.github.mikephil.charting.utils.Utils;

public final class XAxis extends ChartAxis {
    public int labelWidth = 1;
    public int labelHeight = 1;

    public XAxis() {
        this.yOffset = Utils.convertDpToPixel(4.0f);
    }
}
