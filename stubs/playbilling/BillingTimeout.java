package playbilling;

import com.google.android.gms.internal.play_billing.zzu;

import app.scheduler.CallbackDispatcher;
import k3.t_2;

/** Stand-in for Play Billing's purchases-query timeout: answers SERVICE_TIMEOUT with no purchases. */
public final class BillingTimeout implements Runnable {
    public final CallbackDispatcher listener;

    public BillingTimeout(CallbackDispatcher listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.handlePurchases(t_2.j, zzu.zzl());
    }
}
