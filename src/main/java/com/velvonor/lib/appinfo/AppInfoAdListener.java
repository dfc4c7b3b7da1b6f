/*
 * Reacts to native ad events on the app info screen. A loaded ad replaces the one the activity
 * holds and is shown centred in the container. Closing the ad, or clicking it repeatedly, makes
 * the activity hide it.
 */
package com.velvonor.lib.appinfo;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.s0_2;

import app.billing.ProManager;

import ads.AdListenerBase;
import ads.AdView2;

public final class AppInfoAdListener extends AdListenerBase {
    public final AppInfoActivity activity;
    public final ViewGroup container;
    public int loadCount = 0;

    public AppInfoAdListener(AppInfoActivity appInfoActivity, ViewGroup viewGroup) {
        this.activity = appInfoActivity;
        this.container = viewGroup;
    }

    @Override
    public final void onAdClicked() {
        // The pre-increment means clicks one to three do nothing, and the fourth click and every
        // later one hide the ad.
        if (++this.loadCount > 3) {
            AppInfoActivity appInfoActivity = this.activity;
            int flag = AppInfoActivity.DEFAULT_FLAG;
            appInfoActivity.hideAd();
        }
    }

    @Override
    public final void onAdOpened() {
    }

    @Override
    public final void onAdClosed() {
        AppInfoActivity appInfoActivity = this.activity;
        int flag = AppInfoActivity.DEFAULT_FLAG;
        appInfoActivity.hideAd();
    }

    @Override
    public final void onAdFailedToLoad(String str) {
    }

    @Override
    public final void onAdLoaded(AdView2.Callback callback) {
        this.container.removeAllViews();
        // The container is already cleared above, so when this check fails nothing is left showing
        // and the new ad is destroyed instead of attached.
        if (!ProManager.instance.isProUser() && !s0_2.O(this.activity)) {
            AdView2 adView2 = this.activity.nativeAd;
            if (adView2 != null && adView2 != callback) {
                adView2.destroy();
            }
            this.activity.nativeAd = callback;
            // -2 is WRAP_CONTENT for both sizes and 17 is Gravity.CENTER, so the ad keeps its own
            // size and sits centred in the container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2, 17);
            this.container.addView(this.activity.nativeAd.getView(), layoutParams);
            return;
        }
        callback.destroy();
    }
}
