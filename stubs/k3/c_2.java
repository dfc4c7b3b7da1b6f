package k3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.StandInPlayStore;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for Play Billing's client (obfuscated BillingClientImpl, k3.c_2). No Play Store is
 * reached: it connects at once to the local {@link StandInPlayStore}, which sells nothing by itself
 * and answers unpaid unless a test sets a purchase.
 */
public class c_2 {
    /** The client that the stand-in purchase screen reports to. */
    public static volatile c_2 current;

    /** Connection state: 0 disconnected, 1 connecting, 2 connected. */
    public volatile int a;
    public final String b = "5.0.0";
    public final Handler c = new Handler(Looper.getMainLooper());
    public final Context e;
    public final i_2 listener;
    public final boolean h = true, j = true, k = true, m = true, n = true, o = true, p = false;
    public final boolean q = false, r = false;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public c_2(boolean enablePendingPurchases, Context context, i_2 listener) {
        this.e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        current = this;
    }

    /** isReady. */
    public boolean o() {
        return a == 2;
    }

    /** startConnection: the local store is always there, so setup finishes on the next main-loop turn. */
    public void p(d_2 stateListener) {
        a = 1;
        c.post(() -> {
            a = 2;
            stateListener.a(t_2.h);
        });
    }

    /** Reports a result with no purchases to the purchases-updated listener. */
    public void r(f result) {
        listener.a(result, null);
    }

    /** The result that a call made while not connected gets. */
    public f s() {
        return a == 2 ? t_2.j : t_2.i;
    }

    public Handler q() {
        Looper looper = Looper.myLooper();
        return looper == null ? c : new Handler(looper);
    }

    /** Runs the request off the main thread, calling onTimeout if it takes longer than timeoutMillis. */
    public <T> Future<T> t(Callable<T> request, long timeoutMillis, Runnable onTimeout, Handler handler) {
        Future<T> future = executor.submit(request);
        if (onTimeout != null) {
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, (long) (timeoutMillis * 0.95));
        }
        return future;
    }

    /** acknowledgePurchase. */
    public void n(a_2 params, b_2 responseListener) {
        // Neither the connection nor the token is checked, and no result reaches the listener,
        // while Play Billing answers SERVICE_DISCONNECTED when not ready and hands a BillingResult
        // to the acknowledge listener.
        StandInPlayStore.acknowledge(params.a);
        c.post(responseListener::a);
    }
}
