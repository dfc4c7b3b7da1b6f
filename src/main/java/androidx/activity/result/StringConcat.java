/*
 * Three helpers that join their parts in order; builder starts a StringBuilder and append finishes
 * one into a String, so the two can be used as a pair.
 */
package androidx.activity.result;

/**
 * The app's string-joining helpers that the shrinker placed under this library package: each
 * joins its parts in the order given.
 */
public final class StringConcat {

    /** Joins two parts. */
    public static String concat(Object first, Object second) {
        // String.valueOf(first) forces string concatenation, so a null first part comes out as
        // "null".
        return String.valueOf(first) + second;
    }

    /** Appends three parts to the builder and returns its text. */
    public static String append(StringBuilder builder, Object first, Object second, Object third) {
        return builder.append(first).append(second).append(third).toString();
    }

    /** Starts a builder with three parts, for callers that append more. */
    public static StringBuilder builder(Object first, Object second, Object third) {
        return new StringBuilder().append(first).append(second).append(third);
    }
}
