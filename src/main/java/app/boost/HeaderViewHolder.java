/*
 * Holder for the header row. A full bind sets title and subtitle and tints the background with the
 * primary color, while a bind with non-empty payloads only starts the Lottie animation.
 */
package app.boost;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.prefs.AppSettings;
import com.airbnb.lottie.LottieAnimationView;
import com.zenvevan.file.manager.R;

import java.util.List;

public final class HeaderViewHolder extends ResultViewHolder<BoostResultItem.HeaderItem> {
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView backgroundView;
    public final LottieAnimationView animationView;

    public HeaderViewHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.boost_result_header_item);
        titleView = itemView.findViewById(R.id.tv_title);
        subtitleView = itemView.findViewById(R.id.tv_sub_title);
        backgroundView = itemView.findViewById(R.id.iv_background);
        animationView = itemView.findViewById(R.id.lottie_animation);
    }

    @Override
    public void bind(@NonNull BoostResultItem item, List<Object> payloads) {
        BoostResultItem.HeaderItem headerItem = (BoostResultItem.HeaderItem) item;
        // Through BoostResultAdapter, a payload bind follows a full bind done by the super call,
        // so here payloads only need to start the animation.
        if (payloads != null && !payloads.isEmpty()) {
            animationView.playAnimation();
        } else {
            titleView.setText(headerItem.title);
            subtitleView.setText(headerItem.subtitle);
            // Requires the layout to give the ImageView a drawable; the tint is applied to that
            // drawable object in place.
            backgroundView.getDrawable().setTint(AppSettings.getPrimaryColor());
        }
    }
}
