/*
 * Receives i_2 updates from the client created in BillingManager and reposts the result and list
 * to the main handler as PurchaseUpdateTask mode 1.
 */
package billing;

import app.tasks2.PurchaseUpdateTask;

import java.util.List;

import k3.f;
import k3.i_2;

public final class SkuDetailsListenerForwarder implements i_2 {
    public final BillingManager manager;
    public SkuDetailsListenerForwarder(BillingManager manager) { this.manager = manager; }
    @Override public void a(f billingResult, List skuDetailsList) {
        manager.mainHandler.post(new PurchaseUpdateTask(manager,billingResult,skuDetailsList,1));
    }
}
