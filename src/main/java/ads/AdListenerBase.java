/*
 * Turns loader events into named hooks: a failure calls onAdFailedToLoad and then onAdError, a
 * ready view is wrapped as AdView2.Loaded, display becomes onAdOpened and revenue becomes
 * onAdShown. Interstitial readiness is dropped here.
 */
package ads;

import adcallback.AdCallback;
import adcore.AdData;
import adcore.AdView2.ViewDestroyer;
import adcore.InterstitialAd;

/**
 * The screens' listener of an ad request: turns the loader's events into the hooks that the
 * screens override; every hook does nothing unless overridden.
 */
public abstract class AdListenerBase implements AdCallback {

    @Override
    public void onFailed(String error) {
        // Both failure hooks always run, in this order, so overriding either one is enough to see
        // a failure.
        onAdFailedToLoad(error);
        onAdError(error);
    }

    @Override
    public void onClicked() {
        onAdClicked();
    }

    @Override
    public void onViewReady(ViewDestroyer view) {
        // The loaded ad then walks down the onAdLoaded overloads, each cast to a wider type, until
        // it reaches onAdViewReady. A subclass that overrides any step receives the ad there, and
        // the walk stops unless it calls super.
        onAdLoaded(new AdView2.Loaded(view));
    }

    @Override
    public void onDisplayed() {
        onAdOpened();
    }

    @Override
    public void onInterstitialReady(InterstitialAd ad) {
    }

    @Override
    public void onRevenue(AdData data) {
        onAdShown(data);
    }

    /** A loaded ad; by default handed on to the wider hooks below. */
    public void onAdLoaded(AdView2.Loaded ad) {
        onAdLoaded((AdView2.Callback) ad);
    }

    public void onAdLoaded(AdView2.Callback ad) {
        onAdLoaded((AdView2.Ad) ad);
    }

    public void onAdLoaded(AdView2.Ad ad) {
        onAdViewReady(ad);
    }

    public void onAdViewReady(AdView2.Ad ad) {
    }

    public void onAdLoaded(AdData data) {
    }

    public void onAdShown(AdData data) {
    }

    public void onLoadFailed(AdData data) {
    }

    public void onAdFailedToLoad(String error) {
    }

    public void onAdError(String error) {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdDismissed() {
    }

    public void onAdRemoved() {
    }
}
