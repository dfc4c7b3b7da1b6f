/*
 * Receives only the final result of an interstitial load from StringUtils.loadInterstitial.
 */
package adcore;

/** Outcome of an interstitial load through the ad loader. */
public abstract class AdListener {
    public abstract void onAdLoaded(InterstitialAd interstitialAd);

    public abstract void onAdFailed(String error);
}
