package bus;

import binding.WrappedMessage;
import dispatch.Publication;

import java.util.Collection;

/** фильтр, который оборачивает сообщение и передаёт его в next.filter(). */
public final class PassThroughFilter extends FilterBase {

    /**
     * Конструктор, принимающий dispatcher.
     */
    public PassThroughFilter(Dispatcher dispatcher) {
        // Dispatcher is both a Holder and a MessageFilter, which satisfies FilterBase's cast.
        super(dispatcher);
    }

    @Override
    public final void filter(Publication chain, Object message, Collection handlers) {
        // Handlers receive a WrappedMessage, never the raw message.
        this.next.filter(chain, new WrappedMessage(message), handlers);
    }
}
