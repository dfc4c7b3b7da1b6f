/*
 * Message handler whose only code is a protected constructor passing zero to Holder.
 */
package bus;

import common.Holder;

/** пустой обработчик сообщений. */
public final class NullHandler extends Holder implements MessageHandler {

    protected NullHandler() {
        super((int) 0);
    }
}
