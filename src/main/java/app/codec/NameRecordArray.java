package app.codec;

import dk.a_2;
import dk.b_2;

import app.download2.c_2;

public final class NameRecordArray extends b_2 {
    public int count;
    public NameRecord[] entries;

    @Override
    public final void a(a_2 serialStream) throws c_2 {
        serialStream.b(4);
        this.count = serialStream.c();
        // A non-zero pointer means the deferred part holds the element count, then 4-byte slots
        // per element, then each element's own deferred data.
        if (serialStream.c() != 0) {
            a_2 serialStream2 = serialStream.e;
            int size = serialStream2.c();
            int start = serialStream2.c;
            // Each element takes 4 bytes in the fixed part.
            serialStream2.a(size * 4);
            // An existing entries array is reused without resizing, so it must be at least size
            // long.
            if (this.entries == null) {
                // Sizes outside 0..65535 are rejected before any allocation.
                if (size >= 0 && size <= 65535) {
                    this.entries = new NameRecord[size];
                } else {
                    throw new c_2("invalid array conformance");
                }
            }
            a_2 elementStream = serialStream2.g(start);
            for (int i = 0; i < size; i++) {
                NameRecord record = this.entries[i];
                if (record == null) {
                    record = new NameRecord();
                    this.entries[i] = record;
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
            // Writes count, not entries.length. Count must not exceed the array length, and
            // entries up to count must be non-null.
            int size = this.count;
            serialStream2.h(size);
            int start = serialStream2.c;
            serialStream2.a(size * 4);
            a_2 elementStream = serialStream2.g(start);
            for (int i = 0; i < size; i++) {
                this.entries[i].b(elementStream);
            }
        }
    }
}
