package k3;

/** Stand-in for Play Billing's BillingClientStateListener (obfuscated k3.d_2): setup finished. */
public interface d_2 {
    void a(f billingResult);
}
