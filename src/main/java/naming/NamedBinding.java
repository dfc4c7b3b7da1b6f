/*
 * Binding that is also declared as a named value of the same value type.
 */
package naming;

public interface NamedBinding<T, V> extends Binding<T, V>, NamedValue<V> {
}
