/*
 * Describes a value that may arrive later. Subscribers get a provider for it once it is there.
 */
package provider;

/**
 * A value that may arrive later: subscribers are handed its provider once it is there, at once
 * if it already is.
 */
public interface Subscribable<T> {
    /**
     * The handler receives a provider, not the value, so it reads the value by calling get().
     */
    void subscribe(Handler<T> handler);

    /** Receives the provider of an arrived value. */
    interface Handler<T> {
        void handle(Provider<T> provider);
    }
}
