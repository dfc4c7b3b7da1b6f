/*
 * Named callable used for the value side of a binding.
 */
package naming;

public interface NamedValue<V> extends NamedCallable<V> {
}
