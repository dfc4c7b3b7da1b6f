/*
 * Runs Google Mobile Ads requests for the loader. Interstitials load through InterstitialAd.load
 * and come back wrapped in CallbackDispatcher. Banners load into a new AdView, and only their
 * first result is reported. The other formats fail at once so the chain moves on. Error texts
 * carry an admob: prefix before the SDK message.
 */
package admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import adcallback.AdCallback;
import adcore.AdConfig;
import adcore.AdProvider;
import adcore.AdView2;
import app.scheduler.CallbackDispatcher;
import app.tasks3.SwitchRunnable;

/**
 * Adapts Google Mobile Ads (ad provider 1) interstitials and banners to the app's AdCallback.
 * Native, app-open and rewarded requests fail as unsupported, so the loader moves on to the next
 * provider of the chain.
 */
public final class AdMobAdProvider implements AdProvider {

    @Override
    public void loadInterstitial(Context context, AdConfig adItem, AdCallback callback) {
        // A new AdRequest is built for each load, and the callback receives either the wrapped ad
        // or the failure text.
        InterstitialAd.load(context, adItem.adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // CallbackDispatcher shows the interstitial and routes its full-screen events.
                callback.onInterstitialReady(new CallbackDispatcher(0, adItem, interstitialAd));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                callback.onFailed("admob:" + error.getMessage());
            }
        });
    }

    @Override
    public void loadBanner(Context context, AdConfig adItem, AdCallback callback) {
        // Each banner request creates its own AdView. It is released through the ViewDestroyer
        // handed to the caller, or here on a first failure.
        final AdView adView = new AdView(context);
        adView.setAdUnitId(adItem.adUnitId);
        // The fixed standard banner size is used for every banner.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            // A banner can load more than once; only the first load hands the view out.
            private boolean firstLoad = true;

            @Override
            public void onAdLoaded() {
                if (!firstLoad) return;
                firstLoad = false;
                callback.onViewReady(new AdView2.ViewDestroyer(adView) {
                    @Override
                    public void destroy() {
                        adView.destroy();
                    }
                });
                // Counted as displayed only if the view was attached by then.
                adView.post(new SwitchRunnable(7, adView, callback));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // After the first load, later failures are ignored so the view already handed out
                // stays. A first failure is reported and the view, which the caller never
                // received, is destroyed.
                if (!firstLoad) return;
                callback.onFailed("admob:" + error.getMessage());
                adView.destroy();
            }

            @Override
            public void onAdClicked() {
                // Clicks are passed on after every load, not only the first.
                callback.onClicked();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void loadAppOpen(Context context, AdConfig adItem, AdCallback callback) {
        // Failing at once lets StringUtils.load fall back to the next link of the chain.
        callback.onFailed("unsupported");
    }

    @Override
    public void loadNative(Context context, AdConfig adItem, AdCallback callback) {
        callback.onFailed("unsupported");
    }

    @Override
    public void loadRewarded(Context context, AdConfig adItem, AdCallback callback) {
        callback.onFailed("unsupported");
    }
}
