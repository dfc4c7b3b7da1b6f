/*
 * Reacts to selection changes on the app analyzer's pie, which it reaches through data.pieChart;
 * clearing the selection puts the grouping's title back as the chart's centre text.
 */
package analysisview;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import items.AnalysisAdapterData;

/**
 * Selection on the app analyzer's pie: with no slice selected the centre shows the grouping's
 * title again. total is the app count that the shares are taken of.
 */
public final class ChartSelectionListener implements OnChartValueSelectedListener {
    public final AnalysisAdapterData data;
    public final int total;
    public final String title;

    public ChartSelectionListener(AnalysisAdapterData data, int total, String title) {
        this.data = data;
        this.total = total;
        this.title = title;
    }

    @Override
    public void onNothingSelected() {
        data.pieChart.setCenterText(title);
    }
}
