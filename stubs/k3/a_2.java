package k3;

/** Stand-in for Play Billing's AcknowledgePurchaseParams (obfuscated k3.a_2) and its builder. */
public final class a_2 {
    public String a;

    public static final class a_3 {
    }
}
