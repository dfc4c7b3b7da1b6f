/*
 * Caches the overview row's chart and path views when the holder is created, so binding does not
 * search the layout again. It also carries a public bound flag that callers set and read; nothing
 * in this class ever resets it.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.zenvevan.file.manager.R;

/** The storage overview row: the pie chart of sizes by type and the analysed path. */
public final class OverviewViewHolder extends RecyclerView.ViewHolder {
    public final PieChart chart;
    public final TextView pathView;
    /** Set once the chart was built, so later binds leave it alone. */
    public boolean bound;

    public OverviewViewHolder(View itemView) {
        super(itemView);
        chart = itemView.findViewById(R.id.chart);
        pathView = itemView.findViewById(R.id.path);
    }
}
