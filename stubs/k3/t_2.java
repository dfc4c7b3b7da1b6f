package k3;

/** Stand-in for Play Billing's table of fixed BillingResults (obfuscated k3.t_2). */
public final class t_2 {
    public static final f d = of(5, "SKU type can't be empty.");
    public static final f f = of(-2, "Client does not support extra params.");
    public static final f h = of(0, "");
    public static final f i = of(-1, "Service connection is disconnected.");
    public static final f j = of(-3, "Timeout communicating with service.");
    public static final f k = of(-2, "Client does not support subscriptions.");
    public static final f l = of(-2, "Client does not support multi-item purchases.");
    public static final f m = of(-2, "Client does not support offer_id_token.");
    public static final f n = of(-2, "Client does not support ProductDetails.");

    public static f of(int code, String message) {
        f result = new f();
        result.a = code;
        result.b = message;
        return result;
    }
}
