/*
 * Holder for recommendation cards built from BoostResultBaseItem. The constructor colors the
 * button text with the primary color and the icon background with that color at half alpha. Bind
 * then fills the texts and icon from the item's resource ids and attaches an ActionClickListener2
 * for the item.
 */
package app.boost;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.prefs.AppSettings;
import app.support.SupportUtils;
import com.zenvevan.file.manager.R;
import player.controls.ActionClickListener2;

import java.util.List;

public final class RecommendCardViewHolder extends ResultViewHolder<BoostResultItem.BoostResultBaseItem> {
    public static final int INIT = 0;
    final public static int viewType = 0;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView descView;
    public final TextView buttonView;

    /**
     * tintIcon is false for adapter type 2 and true for types 4 to 6; when true, a white color
     * filter is laid over the icon image above the translucent background.
     */
    public RecommendCardViewHolder(@NonNull ViewGroup parent, boolean tintIcon) {
        super(parent, com.zenvevan.file.manager.R.layout.result_recommend_card);
        titleView = itemView.findViewById(R.id.title);
        descView = itemView.findViewById(com.zenvevan.file.manager.R.id.desc);
        iconView = itemView.findViewById(R.id.icon);
        buttonView = itemView.findViewById(com.zenvevan.file.manager.R.id.button);
        buttonView.setTextColor(AppSettings.getPrimaryColor());
        iconView.setBackgroundColor(SupportUtils.colorWithAlpha(0.5f, AppSettings.getPrimaryColor()));
        if (tintIcon) {
            iconView.setColorFilter(Color.WHITE);
        }
    }

    @Override
    public void bind(@NonNull BoostResultItem item, List<Object> payloads) {
        BoostResultItem.BoostResultBaseItem recommendItem = (BoostResultItem.BoostResultBaseItem) item;
        // The name resource goes to the title view and the title resource to the button, so
        // heading and button label come from different getters.
        titleView.setText(recommendItem.getNameRes());
        descView.setText(recommendItem.getDescRes());
        iconView.setImageResource(recommendItem.getIconRes());
        buttonView.setText(recommendItem.getTitleRes());
        // A fresh listener on every bind replaces the previous one, so a recycled holder never
        // acts for the item it showed before.
        buttonView.setOnClickListener(new ActionClickListener2(recommendItem,
                6));
    }
}
