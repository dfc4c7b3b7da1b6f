/*
 * Marker wrapper: handlers check for this type and take the original from message.
 */
package binding;

/** A message passed on by a pass-through filter, wrapped so handlers can tell it was filtered. */
public class WrappedMessage {
    public final Object message;

    public WrappedMessage(Object message) {
        this.message = message;
    }
}
