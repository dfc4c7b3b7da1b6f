/*
 * Holder for the rate card; everything is set up once in the constructor, so bind has nothing per
 * item to update.
 */
package app.boost;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import graphics.TintUtils;
import app.prefs.AppSettings;
import com.zenvevan.file.manager.R;

import java.util.List;

public final class RateViewHolder extends ResultViewHolder<BoostResultItem.RateItem> {

    public RateViewHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.boost_result_rate);
        TextView rate = itemView.findViewById(R.id.rate);
        // Replaces the layout's button background with a copy tinted in the primary color via
        // TintUtils.
        rate.setBackground(TintUtils.tint(
                rate.getBackground(), AppSettings.getPrimaryColor()));
        // Type 0 makes the listener call AdStatistics.openMarket and set the clicked_rate
        // preference.
        rate.setOnClickListener(new ActionClickListener(0));

        TextView feedback = itemView.findViewById(R.id.feedback);
        feedback.setOnClickListener(new FeedbackClickListener());
        // Feedback stays a text button, colored to match the tinted rate button.
        feedback.setTextColor(AppSettings.getPrimaryColor());
    }

    @Override
    public void bind(@NonNull BoostResultItem item, List<Object> payloads) {
        BoostResultItem.RateItem rateItem = (BoostResultItem.RateItem) item;
    }
}
