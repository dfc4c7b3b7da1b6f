package app.codec;

import dk.a_2;
import dk.b_2;

import app.download2.c_2;

public final class NameRecord extends b_2 {
    public String name;

    @Override
    public final void a(a_2 serialStream) throws c_2 {
        serialStream.b(4);
        // A non-zero pointer means the name follows in the deferred part.
        if (serialStream.c() != 0) {
            this.name = serialStream.e.f();
        }
    }

    @Override
    public final void b(a_2 serialStream) throws c_2 {
        // Writes the pointer slot in the fixed part first. The string follows in the deferred part
        // only when the name is non-null.
        serialStream.b(4);
        serialStream.i(this.name);
        String str = this.name;
        if (str != null) {
            serialStream.e.l(str);
        }
    }
}
