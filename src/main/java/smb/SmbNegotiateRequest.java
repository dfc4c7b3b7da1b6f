package smb;

import smb.SmbMessage;
import smbdialect.SmbDialect;

import java.util.EnumSet;
import java.util.Set;

public final class SmbNegotiateRequest extends SmbMessage {
    public Set<SmbDialect> dialects;

    public SmbNegotiateRequest(EnumSet dialects) {
        // Keeps the caller's set itself, so later changes to it show here.
        this.dialects = dialects;
    }

    @Override
    public final String toString() {
        return "SMB_COM_NEGOTIATE";
    }
}
