/*
 * Reads and writes one NDR record whose fixed part is, in order, a title referent, count and a tag
 * referent, 12 bytes after 4-byte alignment. The title string and then the tag string follow in
 * the deferred part when their referents are non-zero.
 */
package app.codec;

import jcifs.dcerpc.ndr.NdrBuffer;
import jcifs.dcerpc.ndr.NdrObject;

import jcifs.dcerpc.ndr.NdrException;

public final class TitledRecord extends NdrObject {
    public int count;
    public String tag;
    public String title;

    @Override
    public final void decode(NdrBuffer serialStream) throws NdrException {
        serialStream.align(4);
        // The wire order is title pointer, count, tag pointer, which differs from the field
        // declaration order.
        int titlePointer = serialStream.dec_ndr_long();
        this.count = serialStream.dec_ndr_long();
        int tagPointer = serialStream.dec_ndr_long();
        if (titlePointer != 0) {
            // Reassigning serialStream makes the tag's deferred stream follow the title's when a
            // title exists. encode mirrors this, so keep both in step.
            serialStream = serialStream.deferred;
            this.title = serialStream.dec_ndr_string();
        }
        if (tagPointer != 0) {
            this.tag = serialStream.deferred.dec_ndr_string();
        }
    }

    @Override
    public final void encode(NdrBuffer serialStream) throws NdrException {
        // Writes must follow decode's read order exactly; a null string gives a zero referent and
        // no deferred string.
        serialStream.align(4);
        serialStream.enc_ndr_referent(this.title, 1);
        serialStream.enc_ndr_long(this.count);
        serialStream.enc_ndr_referent(this.tag, 1);
        String str = this.title;
        if (str != null) {
            serialStream = serialStream.deferred;
            serialStream.enc_ndr_string(str);
        }
        String str2 = this.tag;
        if (str2 != null) {
            serialStream.deferred.enc_ndr_string(str2);
        }
    }
}
