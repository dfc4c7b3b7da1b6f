/*
 * Thin Java wrappers that pass their arguments straight to Kotlin's StringsKt functions;
 * textEquals is the only one written out here.
 */
package text;

import kotlin.text.StringsKt;

/**
 * String tests and replacements of the Kotlin text library, under the name the app's code uses.
 */
public final class LocaleUtils {

    public static boolean isBlank(CharSequence text) {
        // True for an empty text or one made only of whitespace.
        return StringsKt.isBlank(text);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** Equal texts; two nulls are equal. */
    public static boolean textEquals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        // Two nulls count as equal here, as in textEquals.
        return StringsKt.equals(first, second, true);
    }

    /** Every occurrence replaced. */
    public static String replace(String text, String oldValue, String newValue) {
        // Case-sensitive: the same as the four-argument replace with ignoreCase false.
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static String replace(String text, String oldValue, String newValue, boolean ignoreCase) {
        return StringsKt.replace(text, oldValue, newValue, ignoreCase);
    }

    public static String replaceWithCase(String text, String oldValue, String newValue, boolean ignoreCase) {
        // Makes the same call as the four-argument replace.
        return StringsKt.replace(text, oldValue, newValue, ignoreCase);
    }
}
