/*
 * Loads ads by walking an AdConfig chain. load picks the provider of each link and starts the
 * request for its type. On failure it moves to the next link, so the caller sees the first success
 * or only the last failure. loadInterstitial narrows the events to an AdListener, while loadAd
 * passes every event on. Each link builds a new provider object.
 */
package adloader;

import android.app.Activity;
import android.content.Context;

import admob.AdMobAdProvider;
import ad.applovin.AppLovinAdProvider;
import adcallback.AdCallback;
import adcore.AdConfig;
import adcore.AdData;
import adcore.AdListener;
import adcore.AdProvider;
import adcore.AdView2;
import adcore.InterstitialAd;
import adcore.InterstitialCallback;

/**
 * The ad loader: tries each request of a config chain in turn with its provider, and reports the
 * first ad that loads, or the last failure.
 */
public final class StringUtils {

    /**
     * Any other provider number gives null, which load treats as a failure of that link.
     */
    static AdProvider provider(int type) {
        // 1 is AdMob, 5 AppLovin MAX.
        return type == 5 ? new AppLovinAdProvider() : type == 1 ? new AdMobAdProvider() : null;
    }

    /** Loads an interstitial for the activity. */
    public static void loadInterstitial(Activity activity, AdConfig config, AdListener listener) {
        // Only readiness and failure reach the listener; click, display and revenue events are
        // dropped.
        load(activity, config, new InterstitialCallback() {
            @Override
            public void onInterstitialReady(InterstitialAd ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onFailed(String error) {
                listener.onAdFailed(error);
            }
        });
    }

    /** Loads the ad of the config's type (1 native, 2 banner, 3 interstitial) and passes its events on. */
    public static void loadAd(Context context, AdConfig config, AdCallback callback) {
        load(context, config, new InterstitialCallback() {
            @Override public void onFailed(String error) { callback.onFailed(error); }
            @Override public void onClicked() { callback.onClicked(); }
            @Override public void onViewReady(AdView2.ViewDestroyer view) { callback.onViewReady(view); }
            @Override public void onDisplayed() { callback.onDisplayed(); }
            @Override public void onInterstitialReady(InterstitialAd ad) { callback.onInterstitialReady(ad); }
            @Override public void onRevenue(AdData data) { callback.onRevenue(data); }
        });
    }

    /** Loads a native ad; the same as {@link #loadAd}. */
    public static void loadNativeAd(Context context, AdConfig config, AdCallback callback) {
        loadAd(context, config, callback);
    }

    /** Tries config, then its next ones, until one loads; a failure is reported only after the last. */
    static void load(Context context, AdConfig config, InterstitialCallback callback) {
        // This sees null only when the first config is null, because the last link reports to the
        // caller directly instead of recursing.
        if (config == null) {
            callback.onFailed("no ad config");
            return;
        }
        AdProvider provider = provider(config.provider);
        // For a link that has a next, the failure text is discarded and the next link is tried;
        // all other events go straight to the caller. Example: an AdMob native link followed by a
        // MAX link first fails with unsupported, then the MAX request runs and its ad or its error
        // reaches the caller.
        InterstitialCallback chained = config.next == null ? callback : new InterstitialCallback() {
            @Override public void onFailed(String error) { load(context, config.next, callback); }
            @Override public void onClicked() { callback.onClicked(); }
            @Override public void onViewReady(AdView2.ViewDestroyer view) { callback.onViewReady(view); }
            @Override public void onDisplayed() { callback.onDisplayed(); }
            @Override public void onInterstitialReady(InterstitialAd ad) { callback.onInterstitialReady(ad); }
            @Override public void onRevenue(AdData data) { callback.onRevenue(data); }
        };
        // An unknown provider fails through chained, so it also falls back to the next link.
        if (provider == null) {
            chained.onFailed("unsupported provider " + config.provider);
            return;
        }
        switch (config.adType) {
            case 1 -> provider.loadNative(context, config, chained);
            case 2 -> provider.loadBanner(context, config, chained);
            // Type 3 and any unknown type load as an interstitial.
            default -> provider.loadInterstitial(context, config, chained);
        }
    }
}
