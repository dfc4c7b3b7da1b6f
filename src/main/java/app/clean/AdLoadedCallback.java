/*
 * Receives a newly loaded ad for a CleanFragment and either shows it or discards it. If the
 * fragment is still usable, any different ad it already held is destroyed. The new ad is then
 * stored, isScanDone is set and its view is added to the ad container. While cleaning is in
 * progress, a list-loader task is also posted on that container.
 */
package app.clean;

import android.view.ViewGroup;

import ads.AdListenerBase;
import ads.AdView2;
import kotlin.jvm.internal.Intrinsics;

public final class AdLoadedCallback extends AdListenerBase {
    public final CleanFragment fragment;

    public AdLoadedCallback(CleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(AdView2.Loaded result) {
        CleanFragment cleanFragment = fragment;
        int flag = CleanFragment.DEFAULT_COUNT;
        // An unavailable or detached fragment cannot show the ad, so the result is destroyed
        // instead of kept.
        if (!cleanFragment.isUnavailable() && !fragment.isDetached()) {
            if (fragment.cacheScanner != null && !Intrinsics.areEqual(fragment.cacheScanner, result)) {
                AdView2 cacheScanner = fragment.cacheScanner;
                if (cacheScanner != null) cacheScanner.destroy();
            }
            fragment.cacheScanner = result;
            fragment.isScanDone = true;
            ViewGroup view = fragment.adContainer;
            if (view != null) {
                view.addView(result.getView());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("adContainer");
                throw null;
            }
            if (fragment.isCleaning) {
                view = fragment.adContainer;
                if (view != null) {
                    view.post(new ListLoaderTask(fragment, 1));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adContainer");
                    throw null;
                }
            } else {
                return;
            }
        } else {
            result.destroy();

        }
    }
}
