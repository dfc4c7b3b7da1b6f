/*
 * Wraps a loaded MAX interstitial; show points the provider's listener at the caller's events
 * before the ad is shown.
 */
package adtasks;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;

import ad.applovin.AppLovinAdProvider;
import adcore.AdConfig;
import adcore.InterstitialAd;
import adcore.InterstitialEvents;

/** A loaded MAX interstitial; showing it routes its display events to the given listener. */
public final class InterstitialReadyTask implements InterstitialAd {
    public final AppLovinAdProvider.InterstitialListener listener;
    public final AdConfig adItem;
    public final MaxInterstitialAd interstitial;

    public InterstitialReadyTask(AppLovinAdProvider.InterstitialListener listener, AdConfig adItem, MaxInterstitialAd interstitial) {
        this.listener = listener;
        this.adItem = adItem;
        this.interstitial = interstitial;
    }

    @Override
    public void show(Activity activity, InterstitialEvents events) {
        // This is set before showAd so the listener reports the events of this show to the caller.
        listener.callback = events;
        if (interstitial.isReady()) {
            interstitial.showAd();
        } else {
            // An ad that is no longer ready is not shown, and onAdClosed tells the caller at once
            // so its flow continues.
            events.onAdClosed();
        }
    }
}
