/*
 * Encodes and decodes a count plus a pointer to a conformant array of TitledRecord elements in NDR
 * form. The deferred part holds the conformance, then a 12-byte fixed slot per element, then each
 * element's title and tag strings. Elements are decoded or encoded in order through a buffer
 * derived at the start of the slot block.
 */
package app.codec;

import jcifs.dcerpc.ndr.NdrBuffer;
import jcifs.dcerpc.ndr.NdrObject;

import jcifs.dcerpc.ndr.NdrException;

public final class TitledRecordArray extends NdrObject {
    public int count;
    public TitledRecord[] entries;

    @Override
    public final void decode(NdrBuffer serialStream) throws NdrException {
        serialStream.align(4);
        this.count = serialStream.dec_ndr_long();
        // A zero referent skips the array and leaves entries untouched.
        if (serialStream.dec_ndr_long() != 0) {
            NdrBuffer serialStream2 = serialStream.deferred;
            int size = serialStream2.dec_ndr_long();
            int start = serialStream2.index;
            // Each element takes 12 bytes in the fixed part.
            serialStream2.advance(size * 12);
            if (this.entries == null) {
                // The range check runs only when allocating: a conformance below 0 or above 65535
                // throws NdrException.
                if (size >= 0 && size <= 65535) {
                    this.entries = new TitledRecord[size];
                } else {
                    throw new NdrException("invalid array conformance");
                }
            }
            NdrBuffer elementStream = serialStream2.derive(start);
            for (int i = 0; i < size; i++) {
                // An existing array and its existing records are reused, and their fields are
                // overwritten by decode.
                TitledRecord[] records = this.entries;
                TitledRecord record = records[i];
                if (record == null) {
                    record = new TitledRecord();
                    records[i] = record;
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
            // count drives both the written conformance and the loop, independently of
            // entries.length.
            int size = this.count;
            serialStream2.enc_ndr_long(size);
            int start = serialStream2.index;
            serialStream2.advance(size * 12);
            NdrBuffer elementStream = serialStream2.derive(start);
            for (int i = 0; i < size; i++) {
                this.entries[i].encode(elementStream);
            }
        }
    }
}
