/*
 * Builds the detail panel entirely in code as a scrolling vertical column: title, description, a
 * fixed-height pie chart, and an empty container for group rows. The caller fills the public
 * views. AnalysisItem carries one group's data and AnalysisItemHolder the views of one row, so a
 * caller inflates a row, wraps it in the holder, binds an item to it and adds it to itemContainer.
 */
package items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.zenvevan.file.manager.R;

import java.util.List;
import java.util.Locale;

/**
 * The app analyzer's detail panel for one grouping: title, description, a pie chart of the groups
 * and one row per group (filled by the row click of the list).
 */
public final class AnalysisAdapterData extends ScrollView {
    public final TextView titleText;
    public final TextView descriptionText;
    public final PieChart pieChart;
    public final LinearLayout itemContainer;

    public AnalysisAdapterData(Context context) {
        super(context);
        // 16 dp of padding converted to pixels with the screen density; at density 2.0 this is 32
        // px.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        titleText = new TextView(context);
        // With a single argument, setTextSize takes scaled pixels, so the title follows the user's
        // font size setting.
        titleText.setTextSize(18);
        descriptionText = new TextView(context);
        pieChart = new PieChart(context);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(titleText);
        content.addView(descriptionText);
        // The chart fills the width and gets a fixed 260 dp height; at density 3.0 that is 780 px.
        content.addView(pieChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Math.round(260 * context.getResources().getDisplayMetrics().density)));
        content.addView(itemContainer);
        // A ScrollView takes a single direct child, so everything goes into the one LinearLayout.
        addView(content);
    }

    /** A fraction such as 0.125 as "12.5%". */
    public String formatPercent(float fraction) {
        // Formatting uses the default locale, so the decimal mark follows the device. For example,
        // 0.125 shows as 12,5% where commas mark decimals.
        return String.format(Locale.getDefault(), "%.1f%%", fraction * 100);
    }

    /** One group of the grouping: its label, app count, slice colour, package names and icon. */
    public static final class AnalysisItem {
        public final String title;
        public final int count;
        public final int color;
        public final List items;
        public final Drawable icon;

        public AnalysisItem(String title, int count, int color, List items, Drawable icon) {
            this.title = title;
            this.count = count;
            this.color = color;
            this.items = items;
            this.icon = icon;
        }
    }

    /** The views of one group row (layout appa_app_analyze_result_detail_item). */
    public static final class AnalysisItemHolder {
        public final TextView nameText;
        public final TextView countText;
        public final ProgressBar progressBar;
        public final ImageView iconView;
        public final View colorView;
        public final View actionView;

        public AnalysisItemHolder(View view) {
            nameText = view.findViewById(R.id.name);
            // countText reads the view with id size, so a group's app count is shown there.
            countText = view.findViewById(R.id.size);
            progressBar = view.findViewById(R.id.progressBar);
            iconView = view.findViewById(R.id.icon);
            colorView = view.findViewById(R.id.color);
            actionView = view.findViewById(R.id.action);
        }
    }
}
