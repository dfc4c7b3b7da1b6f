/*
 * Wraps a handler so that calls for the same subscriber object never run at once.
 */
package bus;

import common.Holder;
import dispatch.Publication;

/**
 * обработчик вызовов для вызова делегированного обработчика в синхронном блоке.
 */

public final class SynchronizedHandler extends Holder implements MessageHandler<Object, Object> {

    public MessageHandler delegate;

    public SynchronizedHandler(MessageHandler delegate) {
        super(delegate.getContext());
        this.delegate = delegate;
    }

    @Override
    public final void handle(Object h, Object msg, Publication chain) {
        // Locks on the subscriber, so calls for one subscriber are serialized across threads; a
        // null subscriber throws NullPointerException.
        synchronized (h) {
            delegate.handle(h, msg, chain);
        }
    }
}
