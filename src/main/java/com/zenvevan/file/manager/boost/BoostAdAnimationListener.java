/*
 * When the boost animation ends, reveals the result screen; if an interstitial ad is loaded, the
 * ad is shown first and the reveal runs after it goes away.
 */
package com.zenvevan.file.manager.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.fragment.app.s0_2;

import com.airbnb.lottie.LottieAnimationView;

import adcore.InterstitialAd;

public final class BoostAdAnimationListener extends AnimatorListenerAdapter {
    public final BoostActivity activity;
    public final LottieAnimationView animationView;

    public BoostAdAnimationListener(LottieAnimationView lottieAnimationView, BoostActivity boostActivity) {
        this.activity = boostActivity;
        this.animationView = lottieAnimationView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        BoostActivity activity = this.activity;
        // If s0_2.O returns true for the activity, nothing happens and this listener stays
        // attached.
        if (s0_2.O(activity)) {
            return;
        }
        // Detaching first keeps a later end event from running the ad or the reveal again.
        animationView.removeAnimatorListener(this);

        ResultRevealAction action = new ResultRevealAction(animationView, activity);
        InterstitialAd interstitialAd = activity.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show(activity, new BoostAdCallback(action));
            // Clearing the field makes a loaded ad single use.
            activity.interstitialAd = null;
            return;
        }

        action.invoke();
    }
}
