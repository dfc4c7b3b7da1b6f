package androidx.activity.result;

/**
 * The app's string-joining helpers that the shrinker placed under this library package: each
 * joins its parts in the order given.
 */
public final class e_2 {

    /** The text of a value; null gives "null". */
    public static String a(Object value) {
        return String.valueOf(value);
    }

    /** Joins two parts. */
    public static String o(Object first, Object second) {
        return String.valueOf(first) + second;
    }

    /** Appends three parts to the builder and returns its text. */
    public static String p(StringBuilder builder, Object first, Object second, Object third) {
        return builder.append(first).append(second).append(third).toString();
    }

    /** Starts a builder with three parts, for callers that append more. */
    public static StringBuilder s(Object first, Object second, Object third) {
        return new StringBuilder().append(first).append(second).append(third);
    }
}
