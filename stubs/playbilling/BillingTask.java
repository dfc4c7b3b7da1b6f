package playbilling;

import com.android.billingclient.api.StandInPlayStore;

import java.util.concurrent.Callable;

import app.scheduler.CallbackDispatcher;
import k3.c_2;
import k3.t_2;

/**
 * Stand-in for Play Billing's owned-purchases query (queryPurchasesAsync's background call): reads
 * the purchases of the product type from the local stand-in store, which owns nothing unless a test
 * put it there, and answers the listener on the client's main handler.
 */
public final class BillingTask implements Callable<Object> {
    public final c_2 client;
    public final String productType;
    public final CallbackDispatcher listener;

    public BillingTask(c_2 client, String productType, CallbackDispatcher listener, int kind) {
        this.client = client;
        this.productType = productType;
        this.listener = listener;
    }

    @Override
    public Object call() {
        java.util.List purchases = StandInPlayStore.purchases(productType);
        client.c.post(() -> listener.handlePurchases(t_2.h, purchases));
        return null;
    }
}
