package k3;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.StandInPlayStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing's SkuDetails query (obfuscated k3.a0_2): reads the products of the
 * local stand-in store, which holds only what a test put there, and answers ITEM_UNAVAILABLE (4)
 * when none of the asked products is known.
 */
public final class a0_2 implements Callable<Object> {
    public final c_2 client;
    public final String skuType;
    public final List<w_2> products;
    public final SkuDetailsResponder responder;

    public a0_2(c_2 client, String skuType, List products, SkuDetailsResponder responder) {
        this.client = client;
        this.skuType = skuType;
        this.products = products;
        this.responder = responder;
    }

    @Override
    public Object call() throws Exception {
        ArrayList<SkuDetails> found = new ArrayList<>();
        for (w_2 product : products) {
            String json = StandInPlayStore.product(product.a);
            if (json != null && skuType.equals(new SkuDetails(json).a())) {
                found.add(new SkuDetails(json));
            }
        }
        f result = found.isEmpty() ? t_2.of(4, "Item unavailable") : t_2.h;
        client.c.post(() -> responder.handleResponse(result, found.isEmpty() ? null : found));
        return null;
    }
}
