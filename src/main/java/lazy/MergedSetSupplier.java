/*
 * Lazily collects the value of each given provider into one set on the first get call, then drops
 * the providers and hands out read-only views of that set. Double-checked locking on the volatile
 * resolved field makes the build run once even with concurrent callers.
 */
package lazy;

import provider.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

//Supplier of a set holding the values of several suppliers, built on first use
public final class MergedSetSupplier<T> implements Provider {
    public volatile Set<T> resolved = null;
    public volatile Set<Provider<T>> suppliers;

    public MergedSetSupplier(Collection<Provider<T>> coll) {
        suppliers = Collections.newSetFromMap(new ConcurrentHashMap());
        suppliers.addAll(coll);
    }

    @Override
    public final Object get() {
        if (resolved == null)
            synchronized (this) {
                if (resolved == null) {
                    //resolve
                    Set<T> merged = Collections.newSetFromMap(new ConcurrentHashMap());
                    synchronized (this) {
                        for (Provider<T> supplier : suppliers) {
                            // Equal values collapse into one entry, and a null value makes the
                            // backing concurrent map throw NullPointerException.
                            merged.add(supplier.get());
                        }
                        resolved = merged;
                        //clear suppliers out
                        suppliers = null;
                    }
                }
            }
        return Collections.unmodifiableSet(resolved);
    }
}
