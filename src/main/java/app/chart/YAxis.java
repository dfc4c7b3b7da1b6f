/*
 * Y axis settings: top and bottom label flags, 10 percent space at each end and a zero y offset.
 */
package app.chart;

public final class YAxis extends ChartAxis {
    public boolean drawBottomLabel = true;
    public boolean drawTopLabel = true;
    public float spacePercentTop = 10.0f;
    public float spacePercentBottom = 10.0f;

    public YAxis() {
        this.yOffset = 0.0f;
    }
}
