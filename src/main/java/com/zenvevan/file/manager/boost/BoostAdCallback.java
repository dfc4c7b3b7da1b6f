/*
 * Adapts interstitial ad events to the result reveal: dismissing or closing the ad runs the
 * action. Showing it does nothing, so the result stays hidden while the ad is up.
 */
package com.zenvevan.file.manager.boost;

import kotlin.Unit;

import adcore.InterstitialEvents;

public final class BoostAdCallback implements InterstitialEvents {
    public final kotlin.jvm.functions.Function0<Unit> action;

    public BoostAdCallback(ResultRevealAction resultRevealAction) {
        this.action = resultRevealAction;
    }

    @Override
    public final void onAdDismissed() {
        action.invoke();
    }

    @Override
    public final void onAdClosed() {
        action.invoke();
    }

    @Override
    public final void onAdShown() {

    }
}
