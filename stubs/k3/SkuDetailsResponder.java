package k3;

import java.util.ArrayList;

/** Stand-in for Play Billing's SkuDetailsResponseListener: receives a SkuDetails query's answer. */
public interface SkuDetailsResponder {
    void handleResponse(f billingResult, ArrayList skuDetails);
}
