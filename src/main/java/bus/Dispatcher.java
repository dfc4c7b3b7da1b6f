/*
 * Final filter in a chain that hands the message to its handler once for each subscriber.
 */
package bus;

import binding.SignInBinding;
import common.Holder;
import dispatch.Publication;

import java.util.Collection;

/**
 * диспетчер сообщений.
 */
public final class Dispatcher extends Holder implements MessageFilter {

    public final MessageHandler handler;

    public Dispatcher(SignInBinding binding, MessageHandler handler) {
        super(binding);
        this.handler = handler;
    }

    @Override
    public final void filter(Publication chain, Object message, Collection handlers) {
        // The chain is marked delivered before any handler runs, even when handlers is empty.
        chain.delivered = true;
        for (Object h : handlers) {
            handler.handle(h, message, chain);
        }
    }
}
