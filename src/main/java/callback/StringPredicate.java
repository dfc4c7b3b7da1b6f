/*
 * Single-method test applied to a String, returning true on a match.
 */
package callback;

public interface StringPredicate<T> {

    boolean test(String value);
}
