/*
 * Adds nothing to the library's PieChartRenderer, so all drawing is done by the parent class for
 * the chart passed in.
 */
package analysisview;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.renderer.PieChartRenderer;

/**
 * The app analyzer's pie renderer: slices labelled with their share in percent (the chart is set
 * to use percent values alongside it).
 */
public final class PercentRenderer extends PieChartRenderer {

    public PercentRenderer(PieChart chart) {
        super(chart);
    }
}
