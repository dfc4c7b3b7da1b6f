/*
 * Contract for delivering one message to one subscriber within a publication.
 */
package bus;

import binding.ContextAware;
import dispatch.Publication;

/**
 * описание обработчика сообщений.
 */
public interface MessageHandler<HANDLER, MESSAGE> extends ContextAware {

    void handle(HANDLER h, MESSAGE m, Publication chain);
}
