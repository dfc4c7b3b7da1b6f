/*
 * Null-aware and case-optional string checks built on String methods.
 */
package strings;

/** String tests and edits of Kotlin's text functions, as the compiled helpers call them. */
public final class StringOps {
    private StringOps() {
    }

    /** Whether text holds prefix at offset. */
    public static boolean regionStartsWith(String text, int offset, String prefix, boolean ignoreCase) {
        // regionMatches returns false instead of throwing when offset is negative or the region
        // runs past the text. So ("a.txt", 1, ".TXT", true) is true, and ("a", 1, ".txt", true) is
        // false.
        return text.regionMatches(ignoreCase, offset, prefix, 0, prefix.length());
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return regionStartsWith(text, 0, prefix, ignoreCase);
    }

    public static String replaceAll(String text, String oldValue, String newValue) {
        // Replaces every literal occurrence; oldValue is not a regular expression.
        return text.replace(oldValue, newValue);
    }

    public static boolean textEquals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
