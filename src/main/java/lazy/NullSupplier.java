package lazy;

import provider.Provider;

//Class+instance to make sure it doesn't match any actual Supplier
public final class NullSupplier implements Provider {
    @Override
    public final Object get() {
        // Deferred spots the shared instance by identity, not by this null.
        return null;
    }
}
