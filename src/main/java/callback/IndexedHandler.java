/*
 * Subscribable handler holding only an id; handle keeps no reference to the provider, so this
 * handler never retains an arrived value.
 */
package callback;

import provider.Provider;
import provider.Subscribable;

/**
 * The fixed handlers of deferred values, chosen by id. Id 21 is the handler of a deferred value
 * that nobody has subscribed to yet: it drops the arrived provider.
 */
public final class IndexedHandler implements Subscribable.Handler {
    public final int id;

    public IndexedHandler(int id) {
        this.id = id;
    }

    @Override
    public void handle(Provider provider) {
        // Id 21, the only one in use, ignores the provider.
    }
}
