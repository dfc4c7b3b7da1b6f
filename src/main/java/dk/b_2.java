package dk;

import app.download2.c_2;

/** A structure that is read from (a) and written to (b) an NDR buffer. */
public abstract class b_2 {
    public abstract void a(a_2 buffer) throws c_2;

    public abstract void b(a_2 buffer) throws c_2;
}
