package k3;

/** Stand-in for Play Billing's AcknowledgePurchaseResponseListener (obfuscated k3.b_2). */
public interface b_2 {
    void a();
}
