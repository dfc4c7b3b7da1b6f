/*
 * Shows a loaded interstitial in an activity and reports its outcome to the events.
 */
package adcore;

import android.app.Activity;

/** A loaded interstitial, ready to be shown once. */
public interface InterstitialAd {
    void show(Activity activity, InterstitialEvents events);
}
