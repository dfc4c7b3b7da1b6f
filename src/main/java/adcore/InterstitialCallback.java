/*
 * Gives every AdCallback event an empty body so the loader's anonymous wrappers override only what
 * they pass on; any event not overridden is dropped.
 */
package adcore;

import adcallback.AdCallback;

/** The loader's callback for one request; each event does nothing unless overridden. */
public abstract class InterstitialCallback implements AdCallback {
    @Override public void onFailed(String error) {}
    @Override public void onClicked() {}
    @Override public void onViewReady(AdView2.ViewDestroyer view) {}
    @Override public void onDisplayed() {}
    @Override public void onInterstitialReady(InterstitialAd ad) {}
    @Override public void onRevenue(AdData data) {}
}
