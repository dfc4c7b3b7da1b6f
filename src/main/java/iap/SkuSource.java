/*
 * A single callback that tells the caller the billing service is ready for product queries.
 */
package iap;

/** Told when the billing service finished its pending work and products may be queried. */
public interface SkuSource {
    void onComplete();
}
