/*
 * Row holder for an ad item: it moves the item's softly referenced view into its own container, or
 * hides the whole row when the reference or its view is gone.
 */
package app.boost;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenvevan.file.manager.R;

import java.lang.ref.SoftReference;
import java.util.List;

public final class AdViewHolder extends ResultViewHolder<BoostResultItem.AdItem> {
    public final ViewGroup adContainer;
    /**
     * The reference attached last, kept so that rebinding the same view skips the detach and
     * re-add work.
     */
    public SoftReference<View> cachedView;

    public AdViewHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.boost_result_ad_item);
        adContainer = itemView.findViewById(R.id.ad_container);
    }

    @Override
    public void bind(@NonNull BoostResultItem item, List<Object> payloads) {
        BoostResultItem.AdItem adItem = (BoostResultItem.AdItem) item;
        if (adItem.thumbnail != null && adItem.thumbnail.get() != null) {
            View newView = adItem.thumbnail.get();
            if (cachedView == null || cachedView.get() != newView) {
                // A view can have only one parent, so it is detached from any previous parent
                // first; addView would otherwise throw.
                if (newView.getParent() instanceof ViewGroup)
                    ((ViewGroup) newView.getParent()).removeView(newView);
                adContainer.removeAllViews();
                adContainer.addView(newView);
                cachedView = adItem.thumbnail;
            }
            itemView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an empty ad row takes no space in the list.
            itemView.setVisibility(View.GONE);
        }
    }

}
