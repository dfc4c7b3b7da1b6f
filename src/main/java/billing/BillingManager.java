/*
 * Implements BillingApi on top of one c_2 client. SkuDetailsResponseHandler fills productCache,
 * mapping productId to a ProductHolder. querySkuDetailsAsync answers from this cache and fetches
 * missing ids, and launchBillingFlow needs a cached entry. Requests run through executeWhenReady,
 * which runs them at once, queues them while billingClient.a is 1, or starts a connection. Results
 * reach listeners through runnables posted to mainHandler.
 */
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import actions.ConsumerAction;
import app.base.BaseActivity;
import app.scheduler.DispatchRunnable;
import app.tasks.LaunchTask;
import compat.DispatchTask;

import com.android.billingclient.api.SkuDetails;
import com.zenvevan.file.manager.FileApp;

import iap.BillingApi;
import iap.FlowListener;
import iap.ListConsumer;
import purchase.Sku;
import iap.SkuCallback;
import iap.SkuSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import k3.c_2;
import k3.d_2;
import k3.f;
import k3.i_2;

public final class BillingManager implements BillingApi {
    public final c_2 billingClient;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by productId; written only by SkuDetailsResponseHandler and read by
     * querySkuDetailsAsync and launchBillingFlow, so an id must be queried before it can be
     * bought.
     */
    public final HashMap productCache = new HashMap<>();
    /**
     * Runnables waiting for the connection callback; every access synchronizes on this list.
     */
    public final ArrayList pendingTasks = new ArrayList<>();
    /**
     * PurchaseUpdateListeners added by BillingFlowLauncher and removed by it or by the listener
     * itself; CopyOnWriteArrayList iterators work on a snapshot, so these removals do not disturb
     * an iteration in progress.
     */
    public final CopyOnWriteArrayList purchaseListeners = new CopyOnWriteArrayList<>();

    public static final class ProductHolder {
        public Sku productInfo;
        public SkuDetails skuDetails;
    }

    public BillingManager(FileApp context) {
        i_2 listener = new SkuDetailsListenerForwarder(this);
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else {
            billingClient = new c_2(true, context, listener);
            // Called with null only to get the connection started; nothing is queued.
            executeWhenReady(null);
        }
    }

    @Override
    public final void querySkuDetailsAsync(Context context, List skus, SkuCallback listener) {
        // An empty request posts DispatchTask mode 10 and makes no billing call.
        if (skus.isEmpty()) {
            mainHandler.post(new DispatchTask(listener, 10));
            return;
        }
        ArrayList results = new ArrayList<>();
        ArrayList missingSkus = new ArrayList<>();
        Iterator it = skus.iterator();
        while (it.hasNext()) {
            String skuId = (String) it.next();
            ProductHolder holder = (ProductHolder) productCache.get(skuId);
            if (holder != null) {
                results.add(holder.productInfo);
            } else {
                missingSkus.add(skuId);
            }
        }
        if (results.size() == skus.size()) {//everything is cached
            mainHandler.post(new DispatchRunnable(6,listener,results));
        } else {//fetch missing
            // The results list already holds the cached Sku objects, and the query task appends
            // fetched ones to it. For example, a request for [a, b] with only a cached fetches [b]
            // and finally delivers [aSku, bSku].
            executeWhenReady(new SkuDetailsQueryTask(this,missingSkus, listener, results));
        }
    }

    @Override
    public final void queryPurchasesAsync(Context context, ListConsumer listener) {
        executeWhenReady(new app.tasks2.DispatchRunnable(this, "subs", listener, 1));
    }

    @Override
    public final void launchBillingFlow(BaseActivity activity, String sku, int reserved, FlowListener listener) {
        // An empty sku posts DispatchTask mode 11; an id missing from productCache posts
        // ConsumerAction mode 6, without any billing call.
        if (TextUtils.isEmpty(sku)) {
            mainHandler.post(new DispatchTask(listener, 11));
            return;
        }
        ProductHolder holder = (ProductHolder) productCache.get(sku);
        if (holder == null) {
            mainHandler.post(new ConsumerAction(listener, 6));
            return;
        }
        executeWhenReady(new LaunchTask(this, activity, listener, holder, 3));
    }

    @Override
    public final void consumeAsync(Context context, SkuSource listener) {
        // Completes at once on the caller's thread without touching the billing client.
        listener.onComplete();
    }

    /**
     * When billingClient.o() is true, runnable runs inline on the calling thread, so callers
     * cannot assume which thread runs it.
     */
    public final void executeWhenReady(Runnable runnable) {
        if (billingClient.o()) {//already connected
            if (runnable != null) runnable.run();
            return;
        }
        if (billingClient.a == 1) {//currently connecting
            if (runnable != null) {
                synchronized (pendingTasks) {
                    if (billingClient.a == 1) {//double check inside lock
                        pendingTasks.add(runnable);
                    }
                }
            }
            return;
        }
        //start connection
        try {
            billingClient.p(new d_2() {

                // On result code 0, queued tasks run in insertion order while the lock is held and
                // the queue is then cleared; on any other code the queue is kept.
                public final void a(f billingResult) {
                    if (billingResult.a != 0) return;//connection failed
                    synchronized (pendingTasks) {
                        for (Runnable task : (ArrayList<Runnable>) pendingTasks)//success flush queue
                            task.run();
                        pendingTasks.clear();
                    }
                }
            });
        } catch (Exception e) {
            // If starting the connection throws, everything queued so far is discarded and none of
            // it runs.
            synchronized (pendingTasks) {//clear on error
                pendingTasks.clear();
            }
        }
    }
}
