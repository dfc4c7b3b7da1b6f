/*
 * Splash-screen listener for an interstitial ad. When the ad loads, it cancels the splash's
 * pending handler work, shows the ad, and finishes the splash once the ad is dismissed or closed.
 * When loading fails, it finishes the splash after a delay that depends on how early the failure
 * came.
 */
package splash;

import androidx.fragment.app.s0_2;

import com.zenvevan.file.manager.splash.SplashActivity;

import adcore.AdListener;
import adcore.InterstitialAd;
import adcore.InterstitialEvents;

public final class SplashAdCallback extends AdListener {
    public final SplashActivity activity;
    public final long startTime;

    public SplashAdCallback(SplashActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // Nothing happens when s0_2.O returns true for the activity.
        if (s0_2.O(activity)) {
            return;
        }
        // Clears every pending callback and message on the splash handler, so queued splash work
        // no longer runs while the ad is handled.
        activity.uiHandler.removeCallbacksAndMessages(null);
        interstitialAd.show(activity, new InterstitialEvents() {
            @Override
            public final void onAdDismissed() {
                activity.adDismissed = true;
                activity.finishAfterDelay(0);
            }

            @Override
            public final void onAdShown() {
            }

            @Override
            public final void onAdClosed() {
                // Closing the ad is treated the same as dismissing it.
                onAdDismissed();
            }
        });
    }

    @Override
    public final void onAdFailed(String error) {
        if (s0_2.O(activity)) {
            return;
        }
        activity.uiHandler.removeCallbacksAndMessages(null);
        // A failure within 600 ms of startTime waits 500 ms before finishing. Example: failing at
        // 200 ms finishes at about 700 ms, while failing at 900 ms finishes at once.
        if (System.currentTimeMillis() - startTime < 600) {
            activity.finishAfterDelay(500);
        } else {
            activity.finishAfterDelay(0);
        }
    }
}
