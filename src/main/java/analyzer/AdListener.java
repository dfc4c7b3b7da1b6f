/*
 * Routes ad events to the analyzer fragment: loaded ad data goes to the shared callbacks, a ready
 * ad view replaces the fragment's stored one, and removal hides the content and destroys that
 * view. Both of those changes then redraw only the row at the shared selected index, and only if
 * that index is inside the fragment's item list.
 */
package analyzer;

import androidx.annotation.NonNull;
import androidx.fragment.app.s0_2;

import adcore.AdData;
import ads.AdListenerBase;
import ads.AdView2;

public final class AdListener extends AdListenerBase {

    private final AnalyzerFragment viewerFragment;

    public AdListener(AnalyzerFragment fragment) {
        this.viewerFragment = fragment;
    }

    @Override
    public void onAdLoaded(AdData data) {
        ViewerState.config.callbacks.bindAd(data);
    }

    @Override
    public void onAdRemoved() {
        var s = ViewerState.config;
        int index = s.selectedIndex;
        if (index < 0 || index >= viewerFragment.items.size())
            return;
        viewerFragment.contentHidden = true;
        var ads = viewerFragment.extraView;
        if (ads != null) {
            ads.destroy();
            viewerFragment.extraView = null;
        }

        viewerFragment.adapter.notifyItemChanged(index);
    }

    @Override
    public void onAdViewReady(@NonNull AdView2.Ad ad) {

        // A ready view is destroyed rather than kept when the fragment cannot show it or the
        // callbacks turn ads off.
        if (s0_2.O(viewerFragment.getActivity())
            ||
            viewerFragment.isDetached() || !ViewerState.config.callbacks.canShowAds()) {
            ad.destroy();
            return;
        }

        var prev = viewerFragment.extraView;

        // The old view is destroyed only if a different ad arrives, so a repeated delivery never
        // destroys the view being stored.
        if (prev != null && prev != ad) {
            prev.destroy();
        }

        viewerFragment.extraView = ad;

        if (viewerFragment.items.isEmpty()) {
            return;
        }

        int index = ViewerState.config.selectedIndex;
        if (index < 0 || index >= viewerFragment.items.size())
            return;
        viewerFragment.adapter.notifyItemChanged(index);
    }
}
