/*
 * Models the SMB1 negotiate request that offers a set of SMB2 dialects, printing itself by its
 * command name.
 */
package smb;

import com.hierynomus.mssmb.SMB1Packet;
import com.hierynomus.mssmb2.SMB2Dialect;

import java.util.EnumSet;
import java.util.Set;

public final class SmbNegotiateRequest extends SMB1Packet {
    public Set<SMB2Dialect> dialects;

    public SmbNegotiateRequest(EnumSet dialects) {
        this.dialects = dialects;
    }

    @Override
    public final String toString() {
        return "SMB_COM_NEGOTIATE";
    }
}
