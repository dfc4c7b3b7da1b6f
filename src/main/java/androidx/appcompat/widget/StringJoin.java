/*
 * Two joining helpers: concat joins a text and a value with +, and append extends a builder and
 * returns its whole text, including anything already in it.
 */
package androidx.appcompat.widget;

/**
 * The app's string-joining helpers that the shrinker placed under this library package.
 */
public final class StringJoin {

    /** Joins a text and a value. */
    public static String concat(String text, Object value) {
        return text + value;
    }

    /** Appends two parts to the builder and returns its text. */
    public static String append(StringBuilder builder, Object first, Object second) {
        return builder.append(first).append(second).toString();
    }
}
