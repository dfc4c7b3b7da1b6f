/*
 * Unchecked SMB error whose fixed message says signing cannot be required with a guest account.
 */
package app.signing;

import com.hierynomus.smbj.common.SMBRuntimeException;

public final class GuestMessageSigningException extends SMBRuntimeException {
    public GuestMessageSigningException() {
        super("Cannot require message signing when authenticating with a guest account");
    }
}
