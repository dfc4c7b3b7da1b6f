/*
 * Turns returned SkuDetails into Sku objects, caches each with its SkuDetails in
 * manager.productCache under productId, and appends them to the shared results list. The full list
 * is then posted to the listener as NotifyTask mode 8. A failure code, null or empty list instead
 * posts l_2 mode 9, so cached entries gathered earlier for the same request are not delivered.
 */
package billing;

import androidx.emoji2.text.l_2;

import app.tasks.NotifyTask;

import com.android.billingclient.api.SkuDetails;

import purchase.Sku;
import iap.SkuCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import k3.f;

public final class SkuDetailsResponseHandler implements k3.SkuDetailsResponder {
    public final List results;
    public final SkuCallback listener;
    public final int skuType;
    public final BillingManager manager;
    public SkuDetailsResponseHandler(BillingManager manager, SkuCallback skuCallback, int skuType, List list) {
        this.manager = manager;
        listener = skuCallback;
        this.skuType = skuType;
        results = list;
    }
    @Override
    public void handleResponse(f billingResult,ArrayList skuDetails) {
        BillingManager manager = this.manager;
        SkuCallback listener = this.listener;
        int skuType = this.skuType;
        List list = this.results;
        if (billingResult.a != 0 || skuDetails == null ||  (skuDetails.isEmpty())) {
            manager.mainHandler.post(new l_2(listener, 9));
            return;
        }
        Iterator<SkuDetails> it = skuDetails.iterator();
        while (it.hasNext()) {
            SkuDetails next = it.next();
            Sku sku = new Sku();
            sku.productId = next.b.optString("productId");
            sku.type = skuType;
            sku.title = next.b.optString("title");
            sku.description = next.b.optString("description");
            sku.priceCurrencyCode = next.b.optString("price_currency_code");
            sku.price = next.b.optString("price");
            // Without original_price, originalPrice equals price, which triggers the doubling
            // below.
            if (next.b.has("original_price")) {
                sku.originalPrice = next.b.optString("original_price");
            } else {
                sku.originalPrice = next.b.optString("price");
            }
            // Without a real original price, show twice the parsed price instead
            if (android.text.TextUtils.equals(sku.price, sku.originalPrice)) {
                try {
                    String msgPrice = sku.price;
                    // dotAt actually records the index of the first digit, so substring(0, dotAt)
                    // keeps any currency prefix before the number.
                    int dotAt = -1;
                    boolean flag = false;
                    float num = 0.0f;
                    float divisor = 1.0f;
                    // Digits before a dot build the integer part and digits after it add tenths,
                    // hundredths and so on; other characters are skipped. For example, $4.99
                    // parses to 4.99 and becomes $9.98, while 1,299.00 reads as 1299.
                    for (int i = 0; i < msgPrice.length(); i++) {
                        int ch = msgPrice.charAt(i);
                        if (48 <= ch && ch <= 57) {
                            if (dotAt == -1) dotAt = i;
                            if (flag) {
                                divisor *= 10.0f;
                                num += (float) (ch - 48) / divisor;
                            }
                            else num = (num * 10.0f) + ((float) (ch - 48));
                        } else if (46 == ch) {
                            flag = true;
                        }
                    }
                    // With no digit, dotAt stays -1 and substring throws; the catch leaves
                    // originalPrice equal to price. The number is formatted in the default locale,
                    // so the decimal separator may differ from the source text.
                    sku.originalPrice = msgPrice.substring(0, dotAt) + String.format(Locale.getDefault(), "%.2f", new Object[]{Float.valueOf(num * 2.0f)});
                } catch (Exception unused) {
                }
            }
            // Only subscriptions get trial days and a billing period.
            if (sku.type == 2) {
                sku.freeTrialDays = SubscriptionPeriod.parse(next.b.optString("freeTrialPeriod")).days;
                SubscriptionPeriod parse = SubscriptionPeriod.parse(next.b.optString("subscriptionPeriod"));
                // The largest nonzero unit wins: years give unit 2, months give 1, otherwise days
                // give 0. For example, 0 years and 3 months yield periodValue 3 and periodUnit 1.
                if (parse.years != 0) {
                    sku.periodValue = parse.years;
                    sku.periodUnit = 2;
                } else if (parse.months != 0) {
                    sku.periodValue = parse.months;
                    sku.periodUnit = 1;
                } else {
                    sku.periodValue = parse.days;
                    sku.periodUnit = 0;
                }
            }
            BillingManager.ProductHolder holder = new BillingManager.ProductHolder();
            holder.productInfo = sku;
            holder.skuDetails = next;
            // A later response for the same productId replaces the earlier holder.
            manager.productCache.put(next.b.optString("productId"), holder);
            list.add(sku);
        }
        manager.mainHandler.post(new NotifyTask(8, listener, list));
    }
}
