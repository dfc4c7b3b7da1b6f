/*
 * Handles native ad events on the new-app analysis screen. A loaded ad is shown in the activity's
 * card container, repeated clicks clear and hide the container, and a failed load stops the
 * shimmer placeholder.
 */
package com.velvonor.lib.appinfo;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.s0_2;

import app.billing.ProManager;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.files.BillingConstants;

import adcore.AdData;
import ads.AdListenerBase;
import ads.AdView2;

public final class NewAppAdListener extends AdListenerBase {
	public final NewInstalledAppAnalyzeActivity activity;
	public int loadCount = 0;

	public NewAppAdListener(NewInstalledAppAnalyzeActivity newInstalledAppAnalyzeActivity) {
		this.activity = newInstalledAppAnalyzeActivity;
	}

	@Override
	public final void onAdClicked() {
		// The pre-increment means the fourth click and every later one clear and hide the
		// container.
		if (++this.loadCount > 3) {
			this.activity.adContainer.removeAllViews();
			this.activity.adContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onAdShown(AdData adData) {
	}

	@Override
	public final void onAdFailedToLoad(String str) {
		// On failure the container stays visible; only a shimmer in its first child is stopped,
		// and only while it is running.
		ViewGroup adContainer = activity.adContainer;
		if (BillingConstants.shimmerEnabled) {
			// stop the loading shimmer placed in the ad container
			View childAt = adContainer.getChildAt(0);
			if (childAt instanceof ShimmerFrameLayout) {
				if (((ShimmerFrameLayout) childAt).isShimmerStarted()) {
					((ShimmerFrameLayout) childAt).stopShimmer();
				}
			}
		}
	}

	@Override
	public final void onAdLoaded(AdView2.Callback callback) {
		// This check runs before the container is touched, so a rejected ad leaves whatever is
		// already shown in place.
		if (s0_2.O(this.activity) || ProManager.instance.isProUser()) {
			callback.destroy();
			return;
		}
		AdView2 adView2 = this.activity.adView;
		// Destroying is skipped when the same ad arrives again, because it is about to be
		// reattached.
		if (adView2 != null && adView2 != callback) {
			adView2.destroy();
		}
		NewInstalledAppAnalyzeActivity newInstalledAppAnalyzeActivity = this.activity;
		newInstalledAppAnalyzeActivity.adView = callback;
		newInstalledAppAnalyzeActivity.adContainer.removeAllViews();
		this.activity.adContainer.setVisibility(View.VISIBLE);
		this.activity.adContainer.addView(this.activity.adView.getView());
	}
}
