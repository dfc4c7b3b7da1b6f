package k3;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Billing's BillingFlowParams (obfuscated k3.e_2) with its nested parameter types. */
public final class e_2 {
    public boolean a;
    public String b;
    public String c;
    public b_2 d;
    public List e;
    public ArrayList f;
    public boolean g;

    /** Subscription update parameters: old purchase token and proration mode. */
    public static final class b_2 {
        public String a;
        public int b;
    }

    /** Product details parameters (unused by the SkuDetails flow). */
    public static final class a_2 {
    }
}
