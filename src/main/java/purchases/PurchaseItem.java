/*
 * Holds one product the user owns from a store purchase.
 */
package purchases;

/** One owned product of a store purchase. */
public final class PurchaseItem {
    public final String productId;
    /**
     * The store's token for this purchase, kept alongside the product id.
     */
    public final String purchaseToken;
    public final boolean autoRenewing;

    public PurchaseItem(String productId, String purchaseToken, boolean autoRenewing) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.autoRenewing = autoRenewing;
    }
}
