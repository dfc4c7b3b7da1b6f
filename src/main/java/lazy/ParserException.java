/*
 * An unchecked error, so callers need not declare it; only the message is kept.
 */
package lazy;

/** A component dependency that cannot be resolved; carries only its message. */
public class ParserException extends RuntimeException {
    public ParserException(String message) {
        super(message);
    }
}
