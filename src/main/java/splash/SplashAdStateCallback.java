/*
 * Listener that only records ad state on the splash activity: a loaded interstitial is stored for
 * later use, and a failure sets adLoaded to true.
 */
package splash;

import com.zenvevan.file.manager.splash.SplashActivity;

import adcore.AdListener;
import adcore.InterstitialAd;

public final class SplashAdStateCallback extends AdListener {
    public final SplashActivity activity;

    public SplashAdStateCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
    }

    @Override
    public final void onAdFailed(String error) {
        activity.adLoaded = true;
    }
}
