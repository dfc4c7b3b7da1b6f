/*
 * A Runnable that, when run, starts the purchase flow for one product using the store listing the
 * product holder already has.
 */
package app.tasks;

import app.base.BaseActivity;
import billing.BillingFlowLauncher;
import billing.BillingManager;
import iap.FlowListener;

/** Opens the store's purchase flow for a product whose listing is already cached. */
public final class LaunchTask implements Runnable {
    public final BillingManager manager;
    public final BaseActivity activity;
    public final FlowListener listener;
    public final BillingManager.ProductHolder holder;

    public LaunchTask(BillingManager manager, BaseActivity activity, FlowListener listener, BillingManager.ProductHolder holder, int kind) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.holder = holder;
    }

    @Override
    public void run() {
        // holder.skuDetails must be filled in before this runs. A new launcher is built on each
        // run and given the activity and the listener.
        new BillingFlowLauncher(manager, holder.skuDetails).launchBillingFlow(activity, listener);
    }
}
