package k3;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Stand-in for Play Billing's PurchasesUpdatedListener (obfuscated k3.i_2). */
public interface i_2 {
    void a(f billingResult, List<Purchase> purchases);
}
