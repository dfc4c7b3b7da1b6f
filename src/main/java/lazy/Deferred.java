package lazy;

import callback.IndexedHandler;
import handler.RevenueHandler;
import provider.Provider;
import provider.Subscribable;

/**
 * While value is the shared absent instance, subscribers are chained into consumer; otherwise each
 * is handed the value at once.
 */
public final class Deferred<T> implements Provider<T>, Subscribable<T> {
    public static final IndexedHandler defaultCapacity = new IndexedHandler(21);
    public static final NullSupplier absent = new NullSupplier();

    public Subscribable.Handler<T> consumer;
    public volatile Provider<T> value;

    public Deferred(IndexedHandler consumer, Provider value) {
        this.consumer = consumer;
        this.value = value;
    }

    public final void subscribe(final Subscribable.Handler<T> newConsumer) {
        // Read once so the absence test and the handler call use the same provider.
        final Provider<T> old = value;
        //If still absent
        if (old == absent) {
            Provider<T> value = null; //hold value for calling listeners outside sync block
            synchronized (this) {
                value = this.value; //volatile access
                //check for absence once more while holding the lock
                if (value == absent) {
                    final Subscribable.Handler<T> old_consumer = consumer;
                    // The new handler wraps the previous chain together with the new consumer.
                    consumer = new RevenueHandler(5, old_consumer, newConsumer);
                    value = null; //the chained consumer takes care of it, so no call here
                }
            }
            if (value != null) {
                newConsumer.handle(value); //value arrived in the meantime, use it
            }
        } else {
            newConsumer.handle(old); //fulfilled, use available value
        }
    }

    @Override
    public final T get() {
        // While still absent this returns null through NullSupplier.
        return value.get();
    }
}
