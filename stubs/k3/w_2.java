package k3;

/** Stand-in for Play Billing's per-product query parameter (obfuscated k3.w_2). */
public final class w_2 {
    public final String a;

    public w_2(String productId) {
        this.a = productId;
    }
}
