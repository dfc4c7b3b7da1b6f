/*
 * Contract for one link of a filter chain, given the publication, message and subscriber handlers.
 */
package bus;

import binding.ContextAware;
import dispatch.Publication;

import java.util.Collection;

/**
 * Описание фильтра сообщений.
 */
public interface MessageFilter extends ContextAware {

    void filter(Publication chain, Object message, Collection handlers);
}
