/*
 * Callback for a product query: onResult carries the products, and onSkuUpdate signals that none
 * loaded.
 */
package iap;

import java.util.List;

/** Answer of a product listing query: the loaded {@link purchase.Sku} list, or no products. */
public interface SkuCallback {
    void onResult(List skus);

    /** No product could be loaded. */
    void onSkuUpdate();
}
