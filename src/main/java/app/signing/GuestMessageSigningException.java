package app.signing;

import app.errors.ClientException;

/**
 * Signals that message signing cannot be required for a guest account login.
 */
public final class GuestMessageSigningException extends ClientException {
    public GuestMessageSigningException() {
        super("Cannot require message signing when authenticating with a guest account");
    }
}
