package iap;

/** Listener handed to {@link BillingApi#launchBillingFlow}: the outcome of that purchase. */
public interface FlowListener extends Callback {
}
