/*
 * Adapts one ad network to the loader: each method starts a request and reports its outcome
 * through the callback. The loader itself calls only the native, banner and interstitial loads.
 */
package adcore;

import android.content.Context;

import adcallback.AdCallback;

/** An ad network as the loader uses it. */
public interface AdProvider {
    void loadInterstitial(Context context, AdConfig adItem, AdCallback callback);

    void loadBanner(Context context, AdConfig adItem, AdCallback callback);

    void loadAppOpen(Context context, AdConfig adItem, AdCallback callback);

    void loadNative(Context context, AdConfig adItem, AdCallback callback);

    void loadRewarded(Context context, AdConfig adItem, AdCallback callback);
}
