/*
 * Declares the single hook that is told when a user clicks an ad.
 */
package adcore;

/** Counts ad clicks, when one is set globally. */
public interface RewardTracker {
    void onAdClicked();
}
