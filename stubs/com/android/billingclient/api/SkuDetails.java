package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Play Billing's SkuDetails: a product's store listing as JSON (a = the text, b = parsed). */
public class SkuDetails {
    public final String originalJson;
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.originalJson = json;
        this.b = new JSONObject(json);
    }

    /** The product type, "subs" or "inapp". */
    public String a() {
        return b.optString("type");
    }
}
