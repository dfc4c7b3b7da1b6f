/*
 * Turns one purchase update into exactly one notification on the caller's Callback, each posted to
 * the main handler. A nonzero code, null or empty list is a failure, shown as ConsumerAction mode
 * 7 for code 1 and as b_2 mode 11 otherwise. Otherwise the first purchase holding the launched
 * productId with a purchaseState other than 4 is acknowledged if needed and reported through l_2
 * mode 10. If no purchase matches, ListenerNotifier reports onFailed.
 */
package billing;

import android.text.TextUtils;

import androidx.emoji2.text.l_2;

import actions.ConsumerAction;

import com.android.billingclient.api.Purchase;

import java.util.List;

import iap.Callback;
import k3.a_2;
import k3.f;
import k3.i_2;

public final class PurchaseUpdateListener implements i_2 {

    public final Callback listener;
    public final BillingFlowLauncher flow;
    public PurchaseUpdateListener(BillingFlowLauncher flow,Callback callback) {
        this.flow = flow;
        listener = callback;
    }

    @Override
    public void a(f billingResult, List<Purchase> list) {
        // Removing itself first makes the listener one-shot, whatever the outcome.
        flow.manager.purchaseListeners.remove(this);
        if (billingResult.a != 0 || list == null || (list.isEmpty())) {
            if (billingResult.a == 1) {
                flow.manager.mainHandler.post(new ConsumerAction(listener,7));
            } else {
                flow.manager.mainHandler.post(new androidx.activity.b_2(listener,11));
            }
            return;
        }
        for (Purchase purchase : list) {
            for (String str : purchase.b()) {
                if (TextUtils.equals(str, flow.skuDetails.b.optString("productId"))
                        && (purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
                    // acknowledged defaults to true, so a purchase without that field is not
                    // acknowledged.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        new a_2.a_3();
                        String purchaseToken = purchase.a();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        a_2 acknowledgeParams = new a_2();

                        acknowledgeParams.a = purchaseToken;
                        BillingManager billingManager = this.flow.manager;
                        EmptyAcknowledgeListener acknowledgeListener = new EmptyAcknowledgeListener();
                        billingManager.billingClient.n(acknowledgeParams,acknowledgeListener);
                    }
                    // Success is posted right after acknowledge is requested, without waiting for
                    // its result, and the loop stops at the first match.
                    this.flow.manager.mainHandler.post(new l_2(listener, 10));
                    return;
                }
            }
        }
        this.flow.manager.mainHandler.post(new ListenerNotifier(listener, 1));
    }
}
