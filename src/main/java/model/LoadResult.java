/*
 * A listing result whose only state is the consumed flag, which stays false until something sets
 * it.
 */
package model;

/** A loaded listing, marked consumed once a screen has shown it. */
public class LoadResult {
    public boolean consumed;
}
