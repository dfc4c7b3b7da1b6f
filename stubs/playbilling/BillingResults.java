package playbilling;

import k3.f;
import k3.t_2;

/**
 * Stand-in for Play Billing's fixed BillingResults that a purchases query answers with when it
 * cannot be sent; hands on to the results table of the local billing stand-in ({@link t_2}).
 */
public final class BillingResults {
    /** The client is not connected to the store. */
    public static final f NOT_READY = t_2.i;
    /** The query named no product type. */
    public static final f EMPTY_PRODUCT_TYPE = t_2.of(5, "Product type can't be empty.");
}
