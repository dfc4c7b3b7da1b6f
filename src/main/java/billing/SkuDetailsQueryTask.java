/*
 * Runnable built by BillingManager.querySkuDetailsAsync for product ids not yet cached. It asks
 * the billing client for their details and routes every outcome, including failures, to a
 * SkuDetailsResponseHandler. That handler shares the caller's results list, so ids already cached
 * and ids fetched here end up in one list.
 */
package billing;

import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import iap.SkuCallback;
import k3.a0_2;
import k3.c_2;
import k3.k_2;
import k3.t_2;
import k3.w_2;

public final class SkuDetailsQueryTask implements Runnable {
    public final List skus;
    public final BillingManager manager;
    /**
     * Always 2 from the constructor; here it selects the query type subs, and the handler copies
     * it into each Sku.type.
     */
    public final int skuType;
    public final SkuCallback listener;
    public final List results;
    public SkuDetailsQueryTask(BillingManager manager,ArrayList list,SkuCallback skuCallback,ArrayList arrayList) {
        this.manager = manager;
        skuType = 2;
        skus = list;
        listener = skuCallback;
        results = arrayList;
    }
    @Override
    public void run() {
        BillingManager manager = this.manager;
        int skuType = this.skuType;
        List skus = this.skus;
        SkuCallback listener = this.listener;
        List results = this.results;
        String skuTypeString = "inapp";
        if (skuType == 2) {
            skuTypeString = "subs";
        }

        List skusList = new ArrayList<String>(skus);
        c_2 billingClient = manager.billingClient;
        SkuDetailsResponseHandler skuDetailsResponseListener = new SkuDetailsResponseHandler(manager, listener, skuType, results);
        // When billingClient.o() is false the handler gets t_2.i and a null list, which it reports
        // as failure mode 9.
        if (!billingClient.o()) {
            skuDetailsResponseListener.handleResponse(t_2.i, null);
        } else if (!TextUtils.isEmpty(skuTypeString)) {
            final String str = skuTypeString;
            ArrayList skuParams = new ArrayList<>();
            Iterator it = skusList.iterator();
            while (it.hasNext()) {
                String product = (String) it.next();
                // An empty id throws IllegalArgumentException out of run, and the handler is never
                // called for this request.
                if (!TextUtils.isEmpty(product)) {
                    skuParams.add(new w_2(product));
                } else {
                    throw new IllegalArgumentException("SKU must be set.");
                }
            }
            // Submitted with a 30000 ms limit, and the handler is also wrapped in k_2 and passed
            // along; if t returns null, the handler receives billingClient.s() at once.
            if (billingClient.t(new a0_2(billingClient, str, skuParams, skuDetailsResponseListener), 30000L, new k_2(skuDetailsResponseListener,0), billingClient.q()) == null) {
                skuDetailsResponseListener.handleResponse(billingClient.s(), null);
            }
        } else {
            zzb.zzo("BillingClient", "Please fix the input params. SKU type can't be empty.");
            skuDetailsResponseListener.handleResponse(t_2.d, null);
        }
    }
}
