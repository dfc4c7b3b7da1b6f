package lazy;

/**
 * A ParserException subtype that carries only the given error message.
 */
public final class MessageHolder extends ParserException {
    public MessageHolder(String errorMessage) {
        super(errorMessage);
    }
}
