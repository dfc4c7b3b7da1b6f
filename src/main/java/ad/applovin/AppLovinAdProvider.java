/*
 * Loads AppLovin MAX interstitial, banner and native ads behind the shared AdProvider interface
 * and reports outcomes through an AdCallback; app-open and rewarded requests fail at once with
 * "unsupported". Each load method builds the SDK object, attaches a revenue listener and one of
 * the nested listeners, then starts the load. The listeners hand the caller a ready object (an
 * InterstitialReadyTask or a ViewDestroyer) or a failure message, forward clicks to the shared
 * reward tracker in AdStatistics, and destroy SDK objects once an ad ends or fails. The callback
 * given to the interstitial, banner and native loaders must implement InterstitialCallback,
 * because each of them casts it.
 */
package ad.applovin;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdkUtils;
import com.zenvevan.file.manager.R;

import stats.AdStatistics;

import adcallback.AdCallback;

import handler.RevenueHandler;

import app.scheduler.CallbackDispatcher;
import app.scheduler.ConnectionMenuHandler;

import adcore.AdConfig;
import adcore.AdData;
import adcore.AdProvider;
import adcore.AdView2;
import adcore.InterstitialCallback;
import adcore.InterstitialEvents;
import adcore.RewardTracker;

import adtasks.InterstitialReadyTask;

import java.util.List;

public final class AppLovinAdProvider implements AdProvider {
    @Override
    public final void loadInterstitial(Context context, AdConfig adItem, AdCallback callback) {
        // MaxInterstitialAd needs an Activity, so any other Context is rejected before an SDK
        // object exists; this check is also what lets InterstitialListener.onAdLoaded cast its
        // context to Activity.
        if (!(context instanceof Activity)) {
            callback.onFailed("max inter ad require activity");
            return;
        }

        final MaxInterstitialAd interstitial = new MaxInterstitialAd(adItem.adUnitId, (Activity) context);
        // Both listeners are attached before loadAd, so no event from this load can arrive before
        // anything is listening.
        interstitial.setRevenueListener(new CallbackDispatcher(6, callback, this));
        interstitial.setListener(new InterstitialListener(context, interstitial, (InterstitialCallback) callback,
                adItem));
        interstitial.loadAd();
    }

    @Override
    public final void loadBanner(Context context, AdConfig adItem, AdCallback callback) {
        // The view is only created here; the caller receives it through BannerListener once the
        // first ad has loaded.
        final MaxAdView view = new MaxAdView(adItem.adUnitId, context);
        final String placement = adItem.placement;
        if (placement != null) {
            view.setPlacement(placement);
        }
        view.setListener(new BannerListener((InterstitialCallback) callback, view, adItem));

        // With an Activity the height is the adaptive banner height, which is in dp and converted
        // to pixels; without one a fixed dimension resource, already in pixels, is used. The width
        // always matches the parent.
        int heightPx;
        if (context instanceof Activity) {
            heightPx = AppLovinSdkUtils.dpToPx(context, MaxAdFormat.BANNER.getAdaptiveSize((Activity) context)
                    .getHeight());
        } else {
            heightPx = context.getResources().getDimensionPixelSize(R.dimen.alphaad_applovinmax_banner_height);
        }

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        view.setExtraParameter("adaptive_banner", "true");

        view.setRevenueListener(new ConnectionMenuHandler(8, callback, this));
        view.loadAd();
    }

    @Override
    public final void loadAppOpen(Context context, AdConfig adItem, AdCallback callback) {
        callback.onFailed("unsupported");
    }

    @Override
    public final void loadNative(Context context, AdConfig adItem, AdCallback callback) {
        // The binder maps the caller's layout (adItem.layoutId) to the SDK's slots by these fixed
        // view ids, so that layout must contain them.
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(adItem.layoutId)
                .setTitleTextViewId(R.id.ad_title)
                .setBodyTextViewId(R.id.ad_description)
                .setIconImageViewId(R.id.ad_icon)
                .setAdvertiserTextViewId(R.id.ad_tv)
                .setCallToActionButtonId(R.id.ad_button)
                .setMediaContentViewGroupId(R.id.ad_media_view)
                .setOptionsContentViewGroupId(R.id.ad_options_container)
                .build();
        final String id = adItem.adUnitId;
        final String placement = adItem.placement;

        final MaxNativeAdLoader loader = new MaxNativeAdLoader(id, context);
        if (placement != null) {
            loader.setPlacement(placement);
        }
        loader.setRevenueListener(new RevenueHandler(7, callback, this));
        loader.setNativeAdListener(new NativeListener((InterstitialCallback) callback, loader, adItem));

        // The template view is built from the binder and filled by the loader; on success
        // NativeListener hands it out wrapped in a NativeDestroyer.
        loader.loadAd(new MaxNativeAdView(binder, context));
    }

    @Override
    public final void loadRewarded(Context context, AdConfig adItem, AdCallback callback) {
        callback.onFailed("unsupported");
    }

    /**
     * Turns a loaded ad into the app's AdData revenue record: revenue, network name, format label
     * and ad unit id come from the ad, while the platform is always "appLovin" and the currency
     * always "USD".
     */
    public static AdData toRevenueInfo(MaxAd ad) {
        AdData info = new AdData();
        info.revenue = ad.getRevenue();
        info.platform = "appLovin";
        info.networkName = ad.getNetworkName();
        info.adFormat = ad.getFormat().getLabel();
        info.adUnitId = ad.getAdUnitId();
        info.currency = "USD";
        ad.getRevenuePrecision();
        return info;
    }

    // ================= listeners =================

    public static final class NativeListener extends MaxNativeAdListener {
        /**
         * The callback and loader are kept so that both the failure and the success path can
         * either destroy the loader or pass it on to NativeDestroyer.
         */
        public final AdCallback callback;
        public final MaxNativeAdLoader loader;

        public NativeListener(InterstitialCallback callback, MaxNativeAdLoader loader, AdConfig adItem) {
            this.callback = callback;
            this.loader = loader;
        }

        @Override
        public final void onNativeAdClicked(MaxAd ad) {
            // Clicks go to the shared reward tracker when one is installed, then to the caller; a
            // null tracker is skipped.
            RewardTracker adReward = AdStatistics.rewardTracker;
            if (adReward != null) adReward.onAdClicked();
            callback.onClicked();
        }

        @Override
        public final void onNativeAdLoadFailed(String adUnitId, MaxError error) {
            error.getMessage();
            error.getMediatedNetworkErrorMessage();
            MaxAdWaterfallInfo wf = error.getWaterfall();
            if (wf != null) {
                wf.getName();
                wf.getTestName();
                List<MaxNetworkResponseInfo> list = wf.getNetworkResponses();
                for (MaxNetworkResponseInfo info : list) {
                    info.getMediatedNetwork().getName();
                    info.getError().getMessage();
                }
            }
            // The SDK message is reported and the loader destroyed, since no view will be handed
            // out that could own it.
            callback.onFailed(error.getMessage());
            loader.destroy();
        }

        @Override
        public final void onNativeAdLoaded(MaxNativeAdView adView, MaxAd ad) {
            // A missing view counts as failure with the fixed message "applovin-max: null adView";
            // the loaded ad and then the loader are destroyed because nothing else will own them.
            if (adView != null) {
                ad.getNetworkName();
                ad.getDspName();
                // From here the caller owns the view; calling destroy on the NativeDestroyer
                // releases the ad and the loader.
                callback.onViewReady(new NativeDestroyer(adView, loader, ad));
            } else {
                callback.onFailed("applovin-max: null adView");
                loader.destroy(ad);
                loader.destroy();
            }
        }

        /**
         * Ties the native view's cleanup to its ad and loader: destroy releases the ad first, then
         * the loader that produced it.
         */
        public static final class NativeDestroyer extends AdView2.ViewDestroyer {
            public final MaxNativeAdLoader loader;
            public final MaxAd ad;

            public NativeDestroyer(MaxNativeAdView view, MaxNativeAdLoader loader, MaxAd ad) {
                super(view);
                this.loader = loader;
                this.ad = ad;
            }

            @Override
            public final void destroy() {
                loader.destroy(ad);
                loader.destroy();
            }
        }
    }

    /**
     * Follows one interstitial from load to dismissal: loaded and failed go to adCallback, while
     * shown, dismissed and closed go to the separate callback field. Each end state (a failed
     * load, a hide, a display failure, or a load after the Activity is gone) destroys the
     * interstitial.
     */
    public static final class InterstitialListener implements MaxAdListener {
        public final Context context;
        public final MaxInterstitialAd interstitial;
        public final AdCallback adCallback;
        public final AdConfig adItem;
        /**
         * Shown, dismissed and closed events are sent only while this is non-null; the constructor
         * does not set it, so until it is assigned those events are dropped.
         */
        public InterstitialEvents callback;

        public InterstitialListener(Context context, MaxInterstitialAd interstitial, InterstitialCallback callback,
                AdConfig adItem) {
            this.context = context;
            this.interstitial = interstitial;
            this.adCallback = callback;
            this.adItem = adItem;
        }

        @Override
        public final void onAdLoaded(MaxAd ad) {
			// If the Activity is destroyed or finishing, the ad is destroyed and the callback gets
			// neither a ready task nor a failure.
			if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
				adCallback.onInterstitialReady(
						new InterstitialReadyTask(this, adItem, interstitial)
				);
            } else {
                interstitial.destroy();
            }
        }

        @Override
        public final void onAdLoadFailed(String adUnitId, MaxError error) {
            // A null error gives the message "applovin-max:null", because string concatenation
            // turns the null into text.
            adCallback.onFailed("applovin-max:" + (error != null ? error.getMessage() : null));
            interstitial.destroy();
        }

        @Override
        public final void onAdClicked(MaxAd ad) {
            RewardTracker adReward = AdStatistics.rewardTracker;
            if (adReward != null) adReward.onAdClicked();
            adCallback.onClicked();
        }

        @Override
        public final void onAdDisplayed(MaxAd ad) {
            InterstitialEvents cb = callback;
            if (cb != null) cb.onAdShown();
        }

        @Override
        public final void onAdHidden(MaxAd ad) {
            InterstitialEvents cb = callback;
            if (cb != null) cb.onAdDismissed();
            // Dismissal ends this interstitial's life, so it is destroyed after the dismissed
            // event is sent.
            interstitial.destroy();
        }

        @Override
        public final void onAdDisplayFailed(MaxAd ad, MaxError error) {
            InterstitialEvents cb = callback;
            if (cb != null) {
                if (error != null) error.getMessage();
                // A failed display is reported as closed; the interstitial is destroyed even when
                // no events callback is set.
                cb.onAdClosed();
            }
            interstitial.destroy();
        }
    }

    /**
     * Listens to a banner view that keeps reloading; only the first successful load hands the view
     * to the caller, and firstLoad records whether that has happened yet.
     */
    public static final class BannerListener implements MaxAdViewAdListener {
        public final AdCallback callback;
        public final MaxAdView view;
        public boolean firstLoad;

        public BannerListener(InterstitialCallback callback, MaxAdView view, AdConfig adItem) {
            this.callback = callback;
            this.view = view;
            this.firstLoad = true;
        }

        @Override
        public final void onAdLoaded(MaxAd ad) {
            ad.getNetworkName();
            ad.getDspName();
            // Later loads refill the same view that was already handed out, so onViewReady fires
            // once; without the flag the caller would get another BannerDestroyer for the same
            // view on each reload.
            if (firstLoad) {
                callback.onViewReady(new BannerDestroyer(view));
                firstLoad = false;
            }
        }

        @Override
        public final void onAdDisplayed(MaxAd ad) {
            callback.onDisplayed();
        }

        @Override
        public final void onAdHidden(MaxAd ad) {
        }

        @Override
        public final void onAdClicked(MaxAd ad) {
            RewardTracker adReward = AdStatistics.rewardTracker;
            if (adReward != null) adReward.onAdClicked();
            callback.onClicked();
        }

        @Override
        public final void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public final void onAdLoadFailed(String adUnitId, MaxError error) {
            // A failed refresh leaves the banner that is already shown in place.
            if (!firstLoad) return;
            String message = error != null ? error.getMessage() : null;
            // A null error or a null message falls back to the text "error".
            callback.onFailed(message == null ? "error" : message);
        }

        @Override
        public final void onAdExpanded(MaxAd ad) {
        }

        @Override
        public final void onAdCollapsed(MaxAd ad) {
        }

        /**
         * Wraps the banner view so that the caller's destroy call releases the MaxAdView.
         */
        public static final class BannerDestroyer extends AdView2.ViewDestroyer {
            public final MaxAdView view;

            public BannerDestroyer(MaxAdView view) {
                super(view);
                this.view = view;
            }

            @Override
            public final void destroy() {
                view.destroy();
            }
        }
    }
}
