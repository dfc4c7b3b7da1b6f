package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.charts.PieChart;

/** Stand-in for MPAndroidChart's PieChartRenderer: the drawer a chart is given; the stand-in chart draws itself. */
public class PieChartRenderer {
    public final PieChart chart;

    public PieChartRenderer(PieChart chart) {
        this.chart = chart;
    }
}
