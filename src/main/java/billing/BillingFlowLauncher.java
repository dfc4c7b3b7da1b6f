/*
 * Starts a purchase for one SkuDetails and ties its outcome to a caller's Callback.
 * launchBillingFlow first registers a PurchaseUpdateListener in manager.purchaseListeners. It then
 * checks the product list, fills an e_2 parameter object and compares it with billingClient's
 * capability flags. Next it builds the request Bundle, submits it through billingClient.t and
 * waits for a response Bundle whose BUY_INTENT is handed to ProxyBillingActivity. Each failure
 * stores an f result and passes it to billingClient.r; a nonzero code at the end posts onFailed to
 * the main-looper handler, unregisters the listener and returns false.
 */
package billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.base.BaseActivity;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import iap.Callback;
import k3.c_2;
import k3.e_2;
import k3.f;
import k3.l_2;
import k3.p_2;
import k3.t_2;

public final class BillingFlowLauncher {
    public final BillingManager manager;
    /**
     * The single product being bought; its fields are read from b with optString, and
     * PurchaseUpdateListener matches incoming purchases against its productId.
     */
    public final SkuDetails skuDetails;
    public BillingFlowLauncher(BillingManager manager, SkuDetails skuDetails) {
        this.manager = manager;
        this.skuDetails = skuDetails;
    }

    /**
     * Returns true only when the final billingResult.a is 0, which means the purchase screen was
     * started, not that anything was bought; the activity supplies the PROXY_PACKAGE extra and is
     * used to start ProxyBillingActivity.
     */
    public final boolean launchBillingFlow(BaseActivity activity,Callback listener) {
        // Registered before any check; it is removed below only when the launch fails, otherwise
        // it stays until PurchaseUpdateListener.a removes itself on the first result it receives.
        PurchaseUpdateListener listener1 = new PurchaseUpdateListener(this, listener);
        manager.purchaseListeners.add(listener1);
        SkuDetails skuDetails = this.skuDetails;

        ArrayList skuList = new ArrayList<>();
        skuList.add(skuDetails);
        boolean hasSkus = !skuList.isEmpty();
        if (!hasSkus) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        if (!hasSkus) {
            throw null;
        }
        // A null skuDetails field on this launcher ends here with IllegalArgumentException rather
        // than a failed billingResult.
        if (skuList.contains(null)) {
            throw new IllegalArgumentException("SKU cannot be null.");
        }
        // With several products, all must share one type and one packageName unless the first or
        // the compared product has type play_pass_subs, which exempts that pair from both checks.
        if (skuList.size() > 1) {
            SkuDetails firstDetails = (SkuDetails) skuList.get(0);
            String type = firstDetails.a();
            int size = skuList.size();
            for (int i = 0; i < size; i++) {
                SkuDetails otherDetails = (SkuDetails) skuList.get(i);
                if (!type.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs") && !type.equals(otherDetails.a())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String packageName = firstDetails.b.optString("packageName");
            int size1 = skuList.size();
            for (int i = 0; i < size1; i++) {
                SkuDetails otherDetails = (SkuDetails) skuList.get(i);
                if (!type.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs")
                        && !packageName.equals(otherDetails.b.optString("packageName"))) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }
        e_2 flowParams = new e_2();
        // True when the first product carries a nonempty packageName; it later counts as an extra
        // parameter in the capability check and so requires billingClient.j.
        flowParams.a = hasSkus && !((SkuDetails) skuList.get(0)).b.optString("packageName").isEmpty();
        flowParams.b = null;
        flowParams.c = null;
        int hasOldSku = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
        boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
        if (hasOldSku != 0 && hasExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        e_2.b_2 updateParams = new e_2.b_2();
        updateParams.a = null;
        updateParams.b = 0;
        flowParams.d = updateParams;
        flowParams.f = new ArrayList<>(skuList);
        flowParams.g = false;
        flowParams.e = zzu.zzl();
        c_2 billingClient = manager.billingClient;
        f billingResult;
        // Every failure branch assigns billingResult and breaks out of this block, so control
        // always reaches the single result check at the end with billingResult set.
        launch:
        {
            // When billingClient.o() is false nothing is sent; the result is t_2.i, the same value
            // used for unexpected exceptions further down.
            if (!billingClient.o()) {
                billingResult = t_2.i;
                billingClient.r(billingResult);
            } else {
                ArrayList skus = new ArrayList<>();
                skus.addAll(flowParams.f);
                List productParams = flowParams.e;
                SkuDetails firstSku = (SkuDetails) zzz.zza(skus, null);
                e_2.a_2 firstProduct = (e_2.a_2) zzz.zza(productParams, null);
                if (firstSku == null) {
                    throw null;
                }
                // Only the first product's productId and type are passed to l_2 or p_2; any
                // further products travel inside the Bundle.
                String productId = firstSku.b.optString("productId");
                String skuType = firstSku.a();
                // Subscription products need billingClient.h; inapp products skip this check.
                if (skuType.equals("subs") && !billingClient.h) {
                    zzb.zzo("BillingClient", "Current client doesn't support subscriptions.");
                    billingResult = t_2.k;
                    billingClient.r(billingResult);
                } else if ((flowParams.b == null && flowParams.c == null && flowParams.d.b == 0 && !flowParams.a && !flowParams.g ? 0 : 1) != 0 && !billingClient.j) {
                    zzb.zzo("BillingClient", "Current client doesn't support extra params for buy intent.");
                    billingResult = t_2.f;
                    billingClient.r(billingResult);
                } else if (skus.size() > 1 && !billingClient.o) {
                    zzb.zzo("BillingClient", "Current client doesn't support multi-item purchases.");
                    billingResult = t_2.l;
                    billingClient.r(billingResult);
                } else if (!productParams.isEmpty() && !billingClient.p) {
                    zzb.zzo("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                    billingResult = t_2.n;
                    billingClient.r(billingResult);
                } else {
                    Future future;
                    // With billingClient.j the full Bundle is built and sent through l_2;
                    // otherwise p_2 receives only productId, skuType and 1, so offers, package
                    // name and proxy data are never sent.
                    if (billingClient.j) {
                        Bundle bundle = zzb.zzf(flowParams, billingClient.k, billingClient.q, billingClient.r, billingClient.b);
                        if (!skus.isEmpty()) {
                            ArrayList<String> detailsTokens = new ArrayList<>();
                            ArrayList<String> offerIdTokens = new ArrayList<>();
                            ArrayList<String> offerIds = new ArrayList<>();
                            ArrayList<Integer> offerTypes = new ArrayList<>();
                            ArrayList<String> serializedDocids = new ArrayList<>();
                            boolean hasOfferIdToken = false;
                            boolean hasOfferId = false;
                            int hasOfferType = 0;
                            boolean hasSerializedDocid = false;
                            // Builds parallel lists with one entry per product, even when the
                            // value is empty or 0, so index i in each list refers to the same
                            // product; skuDetailsTokens is the exception and holds only nonempty
                            // tokens.
                            for (SkuDetails sku : (ArrayList<SkuDetails>) skus) {
                                if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                                    detailsTokens.add(sku.b.optString("skuDetailsToken"));
                                }
                                // The offer token is read from offerIdToken first and falls back
                                // to offer_id_token when that is empty.
                                String offerIdToken = sku.b.optString("offerIdToken");
                                if (offerIdToken.isEmpty()) {
                                    offerIdToken = sku.b.optString("offer_id_token");
                                }
                                String offerId = sku.b.optString("offer_id");
                                int offerType = sku.b.optInt("offer_type");
                                String serializedDocid = sku.b.optString("serializedDocid");
                                offerIdTokens.add(offerIdToken);
                                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                offerIds.add(offerId);
                                hasOfferId |= !TextUtils.isEmpty(offerId);
                                offerTypes.add(Integer.valueOf(offerType));
                                // Offer types are OR-ed into an int flag. For example, types [0,
                                // 2] give 1 and the list is sent; types [0, 0] give 0 and the list
                                // is left out.
                                hasOfferType |= offerType != 0 ? 1 : 0;
                                hasSerializedDocid |= !TextUtils.isEmpty(serializedDocid);
                                serializedDocids.add(serializedDocid);
                            }
                            // Each list is added to the Bundle only if at least one product had a
                            // nonempty or nonzero value for it.
                            if (!detailsTokens.isEmpty()) {
                                bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                            }
                            if (hasOfferIdToken) {
                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                            }
                            if (hasOfferId) {
                                bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                            }
                            if (hasOfferType != 0) {
                                bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                            }
                            if (hasSerializedDocid) {
                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                            }
                            // The first product is identified by productId outside the Bundle, so
                            // additionalSkus and additionalSkuTypes start at index 1; with three
                            // products each list holds two entries.
                            if (skus.size() > 1) {
                                ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                ArrayList<String> additionalSkuTypes = new ArrayList<>(skus.size() - 1);
                                for (int i = 1; i < skus.size(); i++) {
                                    additionalSkus.add(((SkuDetails) skus.get(i)).b.optString("productId"));
                                    additionalSkuTypes.add(((SkuDetails) skus.get(i)).a());
                                }
                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                            }
                        } else {
                            ArrayList<String> additionalSkus = new ArrayList<>(productParams.size() - 1);
                            ArrayList<String> additionalSkuTypes = new ArrayList<>(productParams.size() - 1);
                            ArrayList<String> detailsTokens = new ArrayList<>();
                            ArrayList<String> offerIdTokens = new ArrayList<>();
                            if (productParams.size() > 0) {
                                throw null;
                            }
                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                            if (!detailsTokens.isEmpty()) {
                                bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                            }
                            if (!additionalSkus.isEmpty()) {
                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                            }
                        }
                        // Sending offer tokens needs billingClient.m; without it the launch ends
                        // with t_2.m before anything is submitted.
                        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                            billingResult = t_2.m;
                            billingClient.r(billingResult);
                            break launch;
                        }
                        int hasPackageName;
                        // hasPackageName feeds the choice of intValue below, so a product without
                        // packageName can never select 15.
                        if (!TextUtils.isEmpty(firstSku.b.optString("packageName"))) {
                            bundle.putString("skuPackageName", firstSku.b.optString("packageName"));
                            hasPackageName = 1;
                        } else {
                            if (firstProduct != null) {
                                throw null;
                            }
                            hasPackageName = 0;
                        }
                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("accountName", null);
                        }
                        // A null intent only produces a message to zzb.zzo and the launch
                        // continues; a nonempty PROXY_PACKAGE extra adds proxyPackage and its
                        // versionName.
                        Intent intent = activity.getIntent();
                        if (intent == null) {
                            zzb.zzo("BillingClient", "Activity's intent is null.");
                        } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                            String proxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                            bundle.putString("proxyPackage", proxyPackage);
                            try {
                                bundle.putString("proxyPackageVersion",
                                        billingClient.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                            } catch (PackageManager.NameNotFoundException e) {
                                bundle.putString("proxyPackageVersion", "package not found");
                            }
                        }
                        // Evaluated in order: 17 if billingClient.p and productParams is nonempty,
                        // else 15 if billingClient.n and a package name was added, else 9 if
                        // billingClient.k, else 6. For example, p false, n true and packageName
                        // present give 15.
                        int intValue = billingClient.p && !productParams.isEmpty() ? 17 : billingClient.n && hasPackageName != 0 ? 15 : billingClient.k ? 9 : 6;
                        // Both branches submit through billingClient.t with 5000 ms and executor
                        // billingClient.c and receive a Future of the response Bundle.
                        future = billingClient.t(new l_2(billingClient, intValue, productId, skuType, flowParams, bundle), 5000L, null, billingClient.c);
                    } else {
                        future = billingClient.t(new p_2(billingClient, productId, skuType, 1), 5000L, null, billingClient.c);
                    }
                    try {
                        // Blocks the calling thread for up to 5000 ms waiting for the response.
                        Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                        int responseCode = zzb.zzb(response, "BillingClient");
                        String debugMessage = zzb.zzk(response, "BillingClient");
                        // A nonzero code in the response becomes a fresh f that carries that code
                        // and the response's debug message, so the caller sees the service's own
                        // code.
                        if (responseCode != 0) {
                            zzb.zzo("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                            billingResult = new f();
                            billingResult.a = responseCode;
                            billingResult.b = debugMessage;
                            billingClient.r(billingResult);
                            break launch;
                        }
                        // BUY_INTENT from the response is forwarded as an extra to
                        // ProxyBillingActivity, which is started from the given activity.
                        Intent intent = new Intent(activity, ProxyBillingActivity.class);
                        intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                        activity.startActivity(intent);
                    } catch (TimeoutException | CancellationException e) {
                        zzb.zzp("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                        billingResult = t_2.j;
                        billingClient.r(billingResult);
                        break launch;
                    } catch (Exception e) {
                        zzb.zzp("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                        billingResult = t_2.i;
                        billingClient.r(billingResult);
                        break launch;
                    }
                    billingResult = t_2.h;
                }
            }
        }
        // Only this check decides the return value; on failure the caller's Callback gets onFailed
        // through ListenerNotifier, and the purchase listener is removed so no later update
        // reaches it.
        if (billingResult.a != 0) {
            this.manager.mainHandler.post(new ListenerNotifier(listener, 0));
            this.manager.purchaseListeners.remove(listener1);
            return false;
        }
        return true;
    }
}
