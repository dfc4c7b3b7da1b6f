/*
 * Holds the four views of an expandable card: an arrow, a header title, a list and a summary text.
 * bind finds them by ID under a card root and builds the holder only when all four exist.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ui.RecyclerViewPlus;

import stats.AdStatistics;

public final class ExpandableCardHolder {
    public final ImageView arrowView;
    public final TextView headerTitleView;
    public final RecyclerViewPlus recyclerView;
    public final TextView summaryView;


    public ExpandableCardHolder(ImageView expandArrow, TextView headerTitle, RecyclerViewPlus recyclerView, TextView summary) {
        this.arrowView = expandArrow;
        this.headerTitleView = headerTitle;
        this.recyclerView = recyclerView;
        this.summaryView = summary;
    }



    /**
     * Looks up each view in turn. The first absent one stops the chain, and its ID is left in i so
     * that the exception names that resource.
     */
    public static ExpandableCardHolder bind( View rootView) {
        // The root view is expected to be a CardView.
        CardView cardView = (CardView) rootView;
        int i = R.id.expand_arrow;
        ImageView expandArrow = (ImageView) AdStatistics.findChildViewById(i, rootView);
        if (expandArrow != null) {
            TextView headerTitle = (TextView) AdStatistics.findChildViewById(R.id.header_title, rootView);
            if (headerTitle != null) {
                RecyclerViewPlus recyclerView = (RecyclerViewPlus) AdStatistics.findChildViewById(R.id.recycler_view, rootView);
                if (recyclerView != null) {
                    TextView summary = (TextView) AdStatistics.findChildViewById(com.zenvevan.file.manager.R.id.text, rootView);
                    if (summary != null) {
                        return new ExpandableCardHolder(expandArrow, headerTitle, recyclerView, summary);
                    }
                    i = com.zenvevan.file.manager.R.id.text;
                } else {
                    i = R.id.recycler_view;
                }
            } else {
                i = R.id.header_title;
            }
        }
        // Reached only when a lookup returned null. Example: if the arrow exists but the title
        // doesn't, i holds R.id.header_title and the message gives that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
