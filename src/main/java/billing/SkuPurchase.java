/*
 * Immutable pair: both fields are fixed at construction, so a purchase always goes through the
 * manager stored with its listing.
 */
package billing;

import com.android.billingclient.api.SkuDetails;

/** A product listing together with the billing manager that can buy it. */
public final class SkuPurchase {
    public final BillingManager manager;
    public final SkuDetails skuDetails;

    public SkuPurchase(BillingManager manager, SkuDetails skuDetails) {
        this.manager = manager;
        this.skuDetails = skuDetails;
    }
}
