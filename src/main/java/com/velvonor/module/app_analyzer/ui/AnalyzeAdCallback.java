/*
 * Relays ad loader events for the analysis screen to the controller callback and keeps at most one
 * ad row, of type -1, in the activity's result list. A loaded ad is stored on the activity and
 * either inserted as a new row or rebinds the existing one, while dismissal removes that row; each
 * list change is followed by the matching adapter notification so adapter positions stay in step
 * with the list.
 */
package com.velvonor.module.app_analyzer.ui;

import androidx.fragment.app.s0_2;

import analyzer2.AnalyzeController;

import items.AppAnalysisResult;

import adcore.AdData;
import ads.AdListenerBase;
import ads.AdView2;

public final class AnalyzeAdCallback extends AdListenerBase {
    public final AppsAnalyzeActivity activity;
    public final AnalyzeController.Callback presenter;

    public AnalyzeAdCallback(AppsAnalyzeActivity activity, AnalyzeController.Callback presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public final void onLoadFailed(AdData adData) {
        presenter.onProgress();
    }

    @Override
    public final void onAdClosed() {
        presenter.onError();
    }

    @Override
    public final void onAdDismissed() {
        // Remove the ad item (type -1) from the list
        if (activity.analyzeData != null && !activity.analyzeData.items.isEmpty()) {
            // onAdLoaded keeps at most one ad row, so the first found is the only one.
            int adIndex = -1;
            for (int i = 0; i < activity.analyzeData.items.size(); i++) {
                if (activity.analyzeData.items.get(i).type == -1) {
                    adIndex = i;
                    break;
                }
            }
            if (adIndex != -1) {
                activity.analyzeData.items.remove(adIndex);
                // The index found above is passed to notifyItemRemoved after the removal, so the
                // adapter drops exactly the row that left the list.
                activity.adapter.notifyItemRemoved(adIndex);
            }
        }
        // Runs even when there is no data or no ad row was found.
        presenter.onAdRemoved(activity);
    }

    @Override
    public final void onAdError(String error) {
        presenter.onStatus(error);
    }

    @Override
    public final void onAdLoaded(AdView2.Ad ad) {
        // When either check fails, the incoming ad is destroyed at once and never stored on the
        // activity.
        if (s0_2.O(activity) || !presenter.isReady()) {
            ad.destroy();
            return;
        }
        // A different earlier ad is destroyed before it is replaced; the same instance delivered
        // again is kept as is.
        if (activity.nativeAd != null && activity.nativeAd != ad) {
            activity.nativeAd.destroy();
        }

        activity.nativeAd = ad;

        if (activity.analyzeData != null &&
                !activity.analyzeData.items.isEmpty()) {
            // An ad row already in the list is rebound to the new ad instead of adding another.
            for (int i = 0; i < activity.analyzeData.items.size(); i++) {
                if (activity.analyzeData.items.get(i).type == -1) {
                    activity.adapter.notifyItemChanged(i);
                    return;
                }
            }
            // With adPosition 1 the insert is in range for any non-empty list, since add accepts
            // an index equal to size: a one-item list gets the ad appended at index 1.
            activity.analyzeData.items.add(activity.adPosition, new AppAnalysisResult(activity, -1)); // type -1 is AD
            activity.adapter.notifyItemInserted(activity.adPosition);
        }
    }
}
