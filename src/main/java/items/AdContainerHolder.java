/*
 * Keeps the ad row's FrameLayout, found once when the holder is created, so the adapter can add or
 * replace the ad view without searching the layout on every bind.
 */
package items;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.R;

/**
 * The ad row of the app analyzer's list; the native ad view is added to adContainer.
 */
public final class AdContainerHolder extends RecyclerView.ViewHolder {
    public final FrameLayout adContainer;

    public AdContainerHolder(View view) {
        super(view);
        adContainer = view.findViewById(R.id.ad_container);
    }
}
