/*
 * SkuCallback whose two callbacks are final and empty; EMPTY is one shared instance for ignoring
 * SKU results.
 */
package app.billing;

import purchase.Sku;
import iap.SkuCallback;

import java.util.List;

public abstract class NoOpSkuListener implements SkuCallback {

    @Override
    public final void onResult(List skuList) {
    }

    @Override
    public final void onSkuUpdate() {
    }

    public static final NoOpSkuListener EMPTY = new NoOpSkuListener() {
    };
}
