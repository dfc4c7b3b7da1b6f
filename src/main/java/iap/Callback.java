/*
 * The three ways a purchase flow can end: it succeeds, the user cancels it, or it fails.
 */
package iap;

/** Outcome of a purchase flow. */
public interface Callback {
    void onSuccess();

    void onCancelled();

    void onFailed();
}
