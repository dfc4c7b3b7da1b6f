/*
 * Joins a named value with a mapping and exposes a handle that is both a named task and a mapping.
 */
package naming;

import functions.Mapping;

public interface Binding<T, V> extends NamedValue<V>, Mapping<T, V> {

    BindingHandle<T, V> handle();

    interface BindingHandle<T, V> extends NamedTask, Mapping<T, V> {
    }
}
