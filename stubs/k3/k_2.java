package k3;

/** Stand-in for Play Billing's query timeout runnable (obfuscated k3.k_2): answers SERVICE_TIMEOUT. */
public final class k_2 implements Runnable {
    public final SkuDetailsResponder responder;

    public k_2(SkuDetailsResponder responder, int kind) {
        this.responder = responder;
    }

    @Override
    public void run() {
        responder.handleResponse(t_2.j, null);
    }
}
