/*
 * Looks up the row's ad container once at construction, so padding can be changed later without
 * another lookup.
 */
package holder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.R;

/** Row that holds the native ad of the analysis list. */
public final class AdViewHolder extends RecyclerView.ViewHolder {
    public final FrameLayout container;

    public AdViewHolder(View itemView) {
        super(itemView);
        // The row layout must contain ad_container, or container is null and setContentPadding
        // throws.
        container = itemView.findViewById(R.id.ad_container);
    }

    /** Pads the ad on every side; 0 when the row is collapsed. */
    public void setContentPadding(int padding) {
        container.setPadding(padding, padding, padding, padding);
    }
}
