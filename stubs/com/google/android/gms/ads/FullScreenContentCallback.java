package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' full-screen ad callback. No ad network is reached on this
 * machine, so nothing calls these except the stand-in ads themselves.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(Object adError) {
    }
}
