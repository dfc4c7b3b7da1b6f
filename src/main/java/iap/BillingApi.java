/*
 * Declares the asynchronous billing calls. No call returns a value; each one reports back only
 * through the listener passed in.
 */
package iap;

import android.content.Context;

import java.util.List;

import app.base.BaseActivity;

/** The app's billing service: product listings, owned purchases and the purchase flow. */
public interface BillingApi {
    void querySkuDetailsAsync(Context context, List skus, SkuCallback listener);

    void queryPurchasesAsync(Context context, ListConsumer listener);

    void launchBillingFlow(BaseActivity activity, String sku, int reserved, FlowListener listener);

    void consumeAsync(Context context, SkuSource listener);
}
