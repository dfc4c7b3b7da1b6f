package k3;

import android.os.Bundle;

import com.android.billingclient.api.StandInPlayStore;

import java.util.concurrent.Callable;

/** Stand-in for Play Billing's plain buy-intent request (obfuscated k3.p_2). */
public final class p_2 implements Callable<Bundle> {
    public final String productId;
    public final String skuType;

    /**
     * Ignores the client, whose service connection Play Billing's real request goes through.
     */
    public p_2(c_2 client, String productId, String skuType, int kind) {
        this.productId = productId;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        return StandInPlayStore.buyIntent(productId, skuType);
    }
}
