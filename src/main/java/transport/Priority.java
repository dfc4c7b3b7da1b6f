/*
 * Three upload urgency levels; their ordinals follow declaration order, not urgency.
 */
package transport;

/** How urgently a destination's events should be uploaded. */
public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
