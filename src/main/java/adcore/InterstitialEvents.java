/*
 * Receives an interstitial's display outcome; a failure to show arrives as onAdClosed, not as
 * onAdDismissed.
 */
package adcore;

/** What happens to an interstitial once shown. */
public interface InterstitialEvents {
    /** The ad could not be shown, or ended without the user closing it. */
    void onAdClosed();

    /** The user closed the ad. */
    void onAdDismissed();

    void onAdShown();
}
