/*
 * Gives a value that is built or looked up only when asked for.
 */
package provider;

/**
 * Hands out a value that is made or looked up on demand.
 */
public interface Provider<T> {
    T get();
}
