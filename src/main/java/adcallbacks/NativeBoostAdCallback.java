/*
 * Receives the boost screen's loaded native ad, keeps it on the activity, and binds its view into
 * the first ad row of the result list.
 */
package adcallbacks;

import androidx.fragment.app.s0_2;

import ads.AdListenerBase;
import ads.AdView2;

import app.boost.BoostResultItem;

import com.zenvevan.file.manager.boost.BoostActivity;

import java.lang.ref.SoftReference;

/**
 * Puts the boost screen's native ad into the ad row of its result list once it has loaded.
 */
public final class NativeBoostAdCallback extends AdListenerBase {
    public final BoostActivity activity;

    public NativeBoostAdCallback(BoostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(AdView2.Ad ad) {
        // When this check on the activity holds, the ad is destroyed at once and nothing is kept.
        if (s0_2.O(activity)) {
            ad.destroy();
            return;
        }
        // A different ad held before is destroyed so only the newest one stays alive. The same ad
        // delivered again is kept as it is.
        if (activity.nativeAd != null && activity.nativeAd != ad) {
            activity.nativeAd.destroy();
        }
        activity.nativeAd = ad;
        for (int i = 0; i < activity.getItems().size(); i++) {
            if (activity.getItems().get(i) instanceof BoostResultItem.AdItem) {
                ((BoostResultItem.AdItem) activity.getItems().get(i)).thumbnail = new SoftReference<>(ad.getView());
                activity.adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
