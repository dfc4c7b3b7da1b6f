package com.zenvevan.file.manager.boost;

import gk.f;

import ads.InterstitialEvents;

/**
 * Either ending of the interstitial runs the reveal, so the result is never left hidden.
 */
public final class BoostAdCallback implements InterstitialEvents {
    public final qk.a_2<f> action;

    public BoostAdCallback(ResultRevealAction resultRevealAction) {
        this.action = resultRevealAction;
    }

    @Override
    public final void onDismissed() {
        action.a();
    }

    @Override
    public final void onFailedToShow() {
        action.a();
    }

    /**
     * Nothing to do yet; the reveal waits for dismissal.
     */
    @Override
    public final void onShown() {

    }
}
