/*
 * Two unrelated helpers: a fresh two-flag selection state and a message-plus-number join.
 */
package android.support.v4.media.session;

/**
 * The app's small shared helpers that the shrinker placed under this library package.
 */
public final class SharedHelpers {

    /** The selection state of a row that asks for nothing special: not handled, not checkable. */
    public static boolean[] defaultSelectionState() {
        // A new Java boolean array starts all false, so both flags begin unset; each call returns
        // its own array.
        return new boolean[2];
    }

    /** Joins a message and a number, in a builder of the given starting capacity. */
    public static String concat(int capacity, String message, long value) {
        return new StringBuilder(capacity).append(message).append(value).toString();
    }
}
