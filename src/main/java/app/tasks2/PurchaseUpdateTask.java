/*
 * Passes one purchase update to every listener in the billing manager's purchaseListeners, in list
 * order.
 */
package app.tasks2;

import java.util.List;

import billing.BillingManager;
import k3.f;
import k3.i_2;

/** Hands a store purchase update, on the main thread, to every purchase flow that is waiting. */
public final class PurchaseUpdateTask implements Runnable {
    public final BillingManager manager;
    public final f billingResult;
    public final List purchases;

    public PurchaseUpdateTask(BillingManager manager, f billingResult, List purchases, int kind) {
        this.manager = manager;
        this.billingResult = billingResult;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        // Each listener is cast to i_2, so an entry of another type throws ClassCastException and
        // the remaining listeners are not called.
        for (Object listener : manager.purchaseListeners) {
            ((i_2) listener).a(billingResult, purchases);
        }
    }
}
