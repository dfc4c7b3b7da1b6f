package app.codec;

import dk.a_2;
import dk.b_2;

import app.download2.c_2;

public final class TitledRecord extends b_2 {
    public int count;
    public String tag;
    public String title;

    @Override
    public final void a(a_2 serialStream) throws c_2 {
        serialStream.b(4);
        // The fixed part holds the title pointer, the count and the tag pointer in that order,
        // matching the 12 bytes per element in TitledRecordArray.
        int titlePointer = serialStream.c();
        this.count = serialStream.c();
        int tagPointer = serialStream.c();
        if (titlePointer != 0) {
            // Reassigning serialStream makes the tag's deferred stream follow the title's when a
            // title exists. b() mirrors this, so keep both in step.
            serialStream = serialStream.e;
            this.title = serialStream.f();
        }
        if (tagPointer != 0) {
            this.tag = serialStream.e.f();
        }
    }

    @Override
    public final void b(a_2 serialStream) throws c_2 {
        serialStream.b(4);
        serialStream.i(this.title);
        serialStream.h(this.count);
        serialStream.i(this.tag);
        String str = this.title;
        if (str != null) {
            serialStream = serialStream.e;
            serialStream.l(str);
        }
        String str2 = this.tag;
        if (str2 != null) {
            serialStream.e.l(str2);
        }
    }
}
