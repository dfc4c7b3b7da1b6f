/*
 * Callback that accepts one value of type T and returns nothing.
 */
package callback;

@FunctionalInterface
public interface ValueConsumer<T> {

    void accept(T t);
}
