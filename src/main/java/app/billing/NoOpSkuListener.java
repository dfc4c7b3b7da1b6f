package app.billing;

import purchase.Sku;
import purchase.SkuCallback;

import java.util.List;

/**
 * Both SkuCallback methods are final no-ops. EMPTY is a shared instance.
 */
public abstract class NoOpSkuListener implements SkuCallback {

    @Override
    public final void onSkuListChanged(List<Sku> skuList) {
    }

    @Override
    public final void onSkusLoaded() {
    }

    public static final NoOpSkuListener EMPTY = new NoOpSkuListener() {
    };
}
