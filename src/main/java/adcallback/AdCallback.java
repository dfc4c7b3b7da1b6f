/*
 * Lists the events a provider reports for one request; the loader wraps them to walk its fallback
 * chain before they reach the caller.
 */
package adcallback;

import adcore.AdData;
import adcore.AdView2;
import adcore.InterstitialAd;

/** Events of one ad request, from an ad provider to the loader. */
public interface AdCallback {
    void onFailed(String error);

    void onClicked();

    void onViewReady(AdView2.ViewDestroyer view);

    void onDisplayed();

    void onInterstitialReady(InterstitialAd ad);

    void onRevenue(AdData data);
}
