/*
 * Marks a card as clickable or not; the card's title and summary views are looked up once, when it
 * is made, and are filled from outside this class.
 */
package items;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.R;

/**
 * A grouping card of the app analyzer's list; a click opens its detail panel.
 */
public final class InfoViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView descriptionText;

    /**
     * Both views are found once here, so binding a row does no view search; the layout must
     * contain tv_title and tv_summary.
     */
    public InfoViewHolder(View view) {
        super(view);
        titleText = view.findViewById(R.id.tv_title);
        descriptionText = view.findViewById(R.id.tv_summary);
    }

    /** Makes the card clickable only when the row has groups to show. */
    public void bind(AppAnalysisResult result) {
        // A disabled view gets no click events, so a row without info cannot open a panel.
        itemView.setEnabled(result.info != null);
    }
}
