/*
 * A single-method callback through which a loaded listing is handed over.
 */
package upgrade;

import billing.SkuPurchase;

/** Receives a product listing ready to be bought. */
public interface SkuCallback {
    void onSkuLoaded(SkuPurchase purchase);
}
