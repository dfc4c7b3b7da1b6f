package app.codec;

import dk.a_2;
import dk.b_2;

import app.download2.c_2;

public final class TitledRecordArray extends b_2 {
    public int count;
    public TitledRecord[] entries;

    @Override
    public final void a(a_2 serialStream) throws c_2 {
        serialStream.b(4);
        this.count = serialStream.c();
        // Zero pointer: entries are left as they are. Otherwise the deferred part carries the
        // count, the 12-byte slots and each record's strings.
        if (serialStream.c() != 0) {
            a_2 serialStream2 = serialStream.e;
            int size = serialStream2.c();
            int start = serialStream2.c;
            // Each element takes 12 bytes in the fixed part.
            serialStream2.a(size * 12);
            // A preallocated entries array is kept, and it must hold at least size records.
            if (this.entries == null) {
                // Counts below 0 or above 65535 fail with invalid array conformance.
                if (size >= 0 && size <= 65535) {
                    this.entries = new TitledRecord[size];
                } else {
                    throw new c_2("invalid array conformance");
                }
            }
            a_2 elementStream = serialStream2.g(start);
            for (int i = 0; i < size; i++) {
                TitledRecord[] records = this.entries;
                TitledRecord record = records[i];
                if (record == null) {
                    record = new TitledRecord();
                    records[i] = record;
                }
                record.a(elementStream);
            }
        }
    }

    @Override
    public final void b(a_2 serialStream) throws c_2 {
        serialStream.b(4);
        serialStream.h(this.count);
        serialStream.i(this.entries);
        if (this.entries != null) {
            a_2 serialStream2 = serialStream.e;
            // The written size comes from count, so count must match the number of non-null
            // entries available; for example, count 3 needs entries[0..2].
            int size = this.count;
            serialStream2.h(size);
            int start = serialStream2.c;
            serialStream2.a(size * 12);
            a_2 elementStream = serialStream2.g(start);
            for (int i = 0; i < size; i++) {
                this.entries[i].b(elementStream);
            }
        }
    }
}
