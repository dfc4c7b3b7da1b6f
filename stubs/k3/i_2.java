package k3;

import java.util.List;

/** Stand-in for Play Billing's PurchasesUpdatedListener (obfuscated k3.i_2). */
public interface i_2 {
    void a(f billingResult, List purchases);
}
