package k3;

import android.os.Bundle;

import com.android.billingclient.api.StandInPlayStore;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing's buy-intent request with extra parameters (obfuscated k3.l_2): asks the
 * local stand-in store to open a purchase flow for the product.
 */
public final class l_2 implements Callable<Bundle> {
    public final String productId;
    public final String skuType;

    public l_2(c_2 client, int apiVersion, String productId, String skuType, e_2 params, Bundle extras) {
        this.productId = productId;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        // Drops the client, API version, flow params and extras that Play Billing sends on to the
        // store.
        return StandInPlayStore.buyIntent(productId, skuType);
    }
}
