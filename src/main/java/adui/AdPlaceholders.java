/*
 * Replaces a slot's contents with a fixed-height block inside a ShimmerFrameLayout, then starts or
 * stops the shimmer.
 */
package adui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Fills an ad slot with a grey placeholder block while the ad loads, shimmering when asked; the
 * ad listener replaces it or stops the shimmer.
 */
public final class AdPlaceholders {

    private AdPlaceholders() {
    }

    public static void setupAdContainer(ViewGroup container, boolean shimmer) {
        // Any earlier ad or placeholder is removed first, so only one placeholder shows.
        container.removeAllViews();
        ShimmerFrameLayout placeholder = new ShimmerFrameLayout(container.getContext());
        View block = new View(container.getContext());
        block.setBackgroundColor(0x33888888);
        // This turns 120 dp into pixels: at density 2.0 it is 240 px, and at 2.625 the 315.0
        // rounds to 315.
        int height = Math.round(120 * container.getResources().getDisplayMetrics().density);
        placeholder.addView(block, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (shimmer) {
            placeholder.startShimmer();
        } else {
            // With shimmer off, stopping it keeps the block still.
            placeholder.stopShimmer();
        }
    }
}
