package app.chart;

import chartutil.ChartUtils;

public final class XAxis extends ChartAxis {
    public int labelWidth = 1;
    public int labelHeight = 1;

    public XAxis() {
        // Replaces the 5 dp vertical offset that ChartAxis sets.
        this.yOffset = ChartUtils.dpToPx(4.0f);
    }
}
