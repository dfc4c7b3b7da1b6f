/*
 * Checked exception for SPNEGO failures, with a message and an optional IOException cause.
 */
package spnego;

import java.io.IOException;

public final class SpnegoException extends Exception {
    public SpnegoException(String message) {
        super(message);
    }

    public SpnegoException(String message, IOException cause) {
        super(message, cause);
    }
}
