/*
 * Maps the SDK's full-screen callbacks onto InterstitialEvents: dismissal to onAdDismissed,
 * showing to onAdShown, and a failure to show to onAdClosed, so the caller goes on even when
 * nothing appeared.
 */
package admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import adcore.InterstitialEvents;

/** Passes the full-screen events of an interstitial on to the app's interstitial listener. */
public final class FullScreenCallback extends FullScreenContentCallback {
    public final InterstitialEvents listener;

    public FullScreenCallback(InterstitialEvents listener) {
        this.listener = listener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        listener.onAdDismissed();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        listener.onAdShown();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        listener.onAdClosed();
    }
}
