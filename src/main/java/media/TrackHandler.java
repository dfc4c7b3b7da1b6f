/*
 * Implementations get a single signal, with no argument, telling them that their current choice no
 * longer holds.
 */
package media;

/** Chooses a player's tracks; invalidated when the choice must be made again. */
public interface TrackHandler {
    void invalidate();
}
