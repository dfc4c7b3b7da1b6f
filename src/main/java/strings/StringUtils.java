/*
 * Static helpers that build strings. They offer several identical ways to start a StringBuilder
 * from a text, appenders that add a value with its closing quote and the start of the next field,
 * four-part concatenation, and a way to throw any throwable unchecked.
 */
package strings;

/**
 * The app's string-joining helpers that the shrinker outlined: builders started with a text,
 * fields appended with their quote, joined parts.
 */
public final class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder createBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Appends a value, its closing quote and the text that starts the next field. */
    public static StringBuilder appendQuoted(StringBuilder builder, Object value, char quote, String next) {
        // With value 7, quote ' and next text ", b=", the builder gains 7', b=.
        return builder.append(value).append(quote).append(next);
    }

    public static StringBuilder appendField(StringBuilder builder, Object value, char quote, String next) {
        return appendQuoted(builder, value, quote, next);
    }

    /** Appends a padding text, a number and a separator, as in "0" + 7 + ":". */
    public static StringBuilder appendPadded(StringBuilder builder, String padding, long number, String separator) {
        return builder.append(padding).append(number).append(separator);
    }

    public static String concat(Object a, Object b, Object c, Object d) {
        // Starting from String.valueOf makes the whole chain a string concatenation; null parts
        // become "null".
        return String.valueOf(a) + b + c + d;
    }

    public static String concatFour(Object a, Object b, Object c, Object d) {
        return concat(a, b, c, d);
    }

    /** Throws the given throwable, checked or not, without declaring it. */
    public static RuntimeException fail(Object throwable) {
        // The erased cast lets a checked exception leave without a throws clause. The call never
        // returns normally. A non-Throwable argument fails with ClassCastException, and a null one
        // with NullPointerException.
        StringUtils.<RuntimeException>throwUnchecked((Throwable) throwable);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
