/*
 * Encodes and decodes a count plus a pointer to a conformant array of NameRecord elements in NDR
 * form. The deferred part holds the conformance, then one 4-byte fixed slot per element, then the
 * elements' strings. Each element handles its slot through a buffer derived at the start of the
 * slot block.
 */
package app.codec;

import jcifs.dcerpc.ndr.NdrBuffer;
import jcifs.dcerpc.ndr.NdrObject;

import jcifs.dcerpc.ndr.NdrException;

public final class NameRecordArray extends NdrObject {
    public int count;
    public NameRecord[] entries;

    @Override
    public final void decode(NdrBuffer serialStream) throws NdrException {
        serialStream.align(4);
        this.count = serialStream.dec_ndr_long();
        // A zero referent skips the array, leaving entries as it was.
        if (serialStream.dec_ndr_long() != 0) {
            NdrBuffer serialStream2 = serialStream.deferred;
            int size = serialStream2.dec_ndr_long();
            int start = serialStream2.index;
            // Each element takes 4 bytes in the fixed part.
            serialStream2.advance(size * 4);
            if (this.entries == null) {
                // Conformance is checked only when a new array is allocated: below 0 or above
                // 65535 throws NdrException.
                if (size >= 0 && size <= 65535) {
                    this.entries = new NameRecord[size];
                } else {
                    throw new NdrException("invalid array conformance");
                }
            }
            NdrBuffer elementStream = serialStream2.derive(start);
            for (int i = 0; i < size; i++) {
                // Existing element objects are reused and decoded over.
                NameRecord record = this.entries[i];
                if (record == null) {
                    record = new NameRecord();
                    this.entries[i] = record;
                }
                record.decode(elementStream);
            }
        }
    }

    @Override
    public final void encode(NdrBuffer serialStream) throws NdrException {
        serialStream.align(4);
        serialStream.enc_ndr_long(this.count);
        serialStream.enc_ndr_referent(this.entries, 1);
        if (this.entries != null) {
            NdrBuffer serialStream2 = serialStream.deferred;
            // count, not entries.length, sets both the written conformance and how many elements
            // are encoded.
            int size = this.count;
            serialStream2.enc_ndr_long(size);
            int start = serialStream2.index;
            serialStream2.advance(size * 4);
            NdrBuffer elementStream = serialStream2.derive(start);
            for (int i = 0; i < size; i++) {
                this.entries[i].encode(elementStream);
            }
        }
    }
}
