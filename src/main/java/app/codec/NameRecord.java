/*
 * Reads and writes one NDR record holding a single string: a 4-byte-aligned referent in the fixed
 * part, then the string in the deferred part only when the referent is non-zero.
 */
package app.codec;

import jcifs.dcerpc.ndr.NdrBuffer;
import jcifs.dcerpc.ndr.NdrObject;

import jcifs.dcerpc.ndr.NdrException;

public final class NameRecord extends NdrObject {
    public String name;

    @Override
    public final void decode(NdrBuffer serialStream) throws NdrException {
        serialStream.align(4);
        // A non-zero pointer means the name follows in the deferred part.
        if (serialStream.dec_ndr_long() != 0) {
            // A zero pointer leaves name as it was, which is null on a fresh record.
            this.name = serialStream.deferred.dec_ndr_string();
        }
    }

    @Override
    public final void encode(NdrBuffer serialStream) throws NdrException {
        serialStream.align(4);
        // A null name writes a zero referent and no string, the case decode treats as absent.
        serialStream.enc_ndr_referent(this.name, 1);
        String str = this.name;
        if (str != null) {
            serialStream.deferred.enc_ndr_string(str);
        }
    }
}
