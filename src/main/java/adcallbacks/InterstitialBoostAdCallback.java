/*
 * Stores a loaded interstitial in the boost screen's interstitialAd field.
 */
package adcallbacks;

import adcore.AdListener;
import adcore.InterstitialAd;

import com.zenvevan.file.manager.boost.BoostActivity;

/**
 * Keeps the boost screen's interstitial once loaded; it is shown when the boost ends or on leaving.
 */
public final class InterstitialBoostAdCallback extends AdListener {
    public final BoostActivity activity;

    public InterstitialBoostAdCallback(BoostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
    }

    /**
     * A failed load is ignored, and interstitialAd keeps whatever it held before.
     */
    @Override
    public void onAdFailed(String error) {
    }
}
