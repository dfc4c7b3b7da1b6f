package com.android.billingclient.api;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Store side of billing, held in memory. It lists no products and owns no
 * purchases by itself, so every user is unpaid; only a test's own call (addProduct, setPurchase,
 * approveNextPurchase) puts products or purchases here.
 */
public final class StandInPlayStore {
    private static final Map<String, String> products = new LinkedHashMap<>();
    private static final Map<String, String> types = new LinkedHashMap<>();
    private static final List<JSONObject> purchases = new ArrayList<>();
    private static String pendingProduct;
    private static boolean approveNext;

    /** Test hook: lists a product, given as SkuDetails JSON with at least productId and type. */
    public static synchronized void addProduct(String skuDetailsJson) throws JSONException {
        JSONObject product = new JSONObject(skuDetailsJson);
        products.put(product.getString("productId"), skuDetailsJson);
        types.put(product.getString("productId"), product.optString("type", "subs"));
    }

    /** Test hook: records an owned, acknowledged purchase of the product. */
    public static synchronized void setPurchase(String productId) {
        purchases.add(purchaseJson(productId, true));
    }

    /** Test hook: the next purchase screen completes paid instead of being cancelled. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    public static synchronized void clear() {
        products.clear();
        types.clear();
        purchases.clear();
        pendingProduct = null;
        approveNext = false;
    }

    public static synchronized String product(String productId) {
        return products.get(productId);
    }

    /** Owned purchases of the given type ("subs" or "inapp"). */
    public static synchronized List<Purchase> purchases(String type) {
        ArrayList<Purchase> owned = new ArrayList<>();
        for (JSONObject purchase : purchases) {
            String productType = types.getOrDefault(purchase.optString("productId"), "subs");
            if (type.equals(productType)) owned.add(parse(purchase));
        }
        return owned;
    }

    /** Opens a purchase flow: known products get RESPONSE_CODE 0, others ITEM_UNAVAILABLE (4). */
    public static synchronized Bundle buyIntent(String productId, String skuType) {
        Bundle bundle = new Bundle();
        boolean known = products.containsKey(productId);
        bundle.putInt("RESPONSE_CODE", known ? 0 : 4);
        if (!known) bundle.putString("DEBUG_MESSAGE", "Item unavailable");
        pendingProduct = known ? productId : null;
        return bundle;
    }

    /** Ends the open flow: the new purchase when a test approved it, else null (cancelled). */
    static synchronized Purchase completeFlow() {
        String productId = pendingProduct;
        pendingProduct = null;
        if (productId == null || !approveNext) return null;
        approveNext = false;
        JSONObject purchase = purchaseJson(productId, false);
        purchases.add(purchase);
        return parse(purchase);
    }

    public static synchronized void acknowledge(String token) {
        for (JSONObject purchase : purchases) {
            if (purchase.optString("purchaseToken").equals(token)) {
                try {
                    purchase.put("acknowledged", true);
                } catch (JSONException ignored) {
                }
            }
        }
    }

    private static JSONObject purchaseJson(String productId, boolean acknowledged) {
        try {
            return new JSONObject().put("productId", productId).put("purchaseToken", "standin-" + productId + "-" + purchases.size())
                    .put("purchaseState", 1).put("acknowledged", acknowledged).put("autoRenewing", true)
                    .put("purchaseTime", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase parse(JSONObject purchase) {
        try {
            return new Purchase(purchase.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
