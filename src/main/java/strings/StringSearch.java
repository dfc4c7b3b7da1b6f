/*
 * Search helpers over CharSequence that turn the text into a String and search that.
 */
package strings;

/**
 * Searches in text as Kotlin's compiled text functions do; the last int argument is the mask of
 * arguments left at their defaults and does not change the search.
 */
public final class StringSearch {
    private StringSearch() {
    }

    public static boolean contains(CharSequence text, CharSequence part) {
        return text.toString().contains(part);
    }

    public static int lastIndexOf(CharSequence text, String part, int defaults) {
        return text.toString().lastIndexOf(part);
    }

    public static int indexOf(CharSequence text, char c, int start, boolean ignoreCase, int defaults) {
        String value = text.toString();
        if (!ignoreCase) return value.indexOf(c, start);
        // A negative start counts as 0, as String.indexOf does. Characters are compared
        // lower-cased one at a time, so searching "Abc" for 'a' finds index 0.
        for (int i = Math.max(start, 0); i < value.length(); i++) {
            if (Character.toLowerCase(value.charAt(i)) == Character.toLowerCase(c)) return i;
        }
        return -1;
    }
}
