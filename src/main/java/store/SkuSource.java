/*
 * Declares the single step a screen runs to fetch its products.
 */
package store;

/** A screen's product loader, started by {@code ProManager.loadSkus} once billing is ready. */
public interface SkuSource {
    void loadSkus();
}
