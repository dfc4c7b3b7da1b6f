/*
 * Declares the two outcomes a screen handles after asking for the list of purchasable plans.
 */
package store;

import java.util.List;

import purchase.Sku;

/** Screen-side answer of {@code ProManager.querySkus}: the plans to show, or a load error. */
public interface SkuCallback {
    void showLoadError();

    void onSkusLoaded(List<Sku> skus);
}
