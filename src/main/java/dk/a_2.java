package dk;

import app.download2.c_2;

/**
 * DCE/RPC NDR transfer buffer (little-endian) under its shrunk name, as the srvsvc share records in
 * app.codec read and write it: a fixed part at {@link #c} and a deferred part {@link #e} where
 * pointed-to data (strings, conformant arrays) follows the fixed part.
 */
public class a_2 {
    public final byte[] buf;
    public final int start;
    /** Current position. */
    public int c;
    /** Bytes used from start. */
    public int length;
    /** Where deferred (pointed-to) data goes; this buffer itself until the fixed part is done. */
    public a_2 e;
    private int referent;

    public a_2(byte[] buf, int start) {
        this.buf = buf;
        this.start = start;
        this.c = start;
        this.e = this;
    }

    /** Advances by n bytes. */
    public final void a(int n) {
        c += n;
        if (c - start > length) length = c - start;
    }

    /** Aligns the position to a multiple of boundary, relative to start. */
    public final int b(int boundary) {
        int mask = boundary - 1;
        int pad = ((c - start + mask) & ~mask) - (c - start);
        a(pad);
        return pad;
    }

    /** Reads a 32-bit value. */
    public final int c() throws c_2 {
        b(4);
        if (c + 4 > buf.length) throw new c_2("buffer underflow");
        int value = (buf[c] & 0xff) | (buf[c + 1] & 0xff) << 8 | (buf[c + 2] & 0xff) << 16 | (buf[c + 3] & 0xff) << 24;
        a(4);
        return value;
    }

    /** Reads a conformant varying UTF-16 string (max count, offset, actual count, characters). */
    public final String f() throws c_2 {
        b(4);
        c();
        c();
        int count = c();
        if (count < 0 || count > 0xffff) throw new c_2("invalid string length");
        StringBuilder text = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            char ch = (char) ((buf[c] & 0xff) | (buf[c + 1] & 0xff) << 8);
            if (ch != 0) text.append(ch);
            a(2);
        }
        return text.toString();
    }

    /** A buffer over the same bytes positioned at index, sharing the deferred part. */
    public final a_2 g(int index) {
        a_2 derived = new a_2(buf, start);
        derived.c = index;
        derived.e = e;
        return derived;
    }

    /** Writes a 32-bit value. */
    public final void h(int value) {
        b(4);
        buf[c] = (byte) value;
        buf[c + 1] = (byte) (value >> 8);
        buf[c + 2] = (byte) (value >> 16);
        buf[c + 3] = (byte) (value >> 24);
        a(4);
    }

    /** Writes a unique pointer: 0 for null, else a non-zero referent id. */
    public final void i(Object value) {
        h(value == null ? 0 : ++referent);
    }

    /** Writes a conformant varying UTF-16 string with its terminating zero. */
    public final void l(String text) {
        b(4);
        int count = text.length() + 1;
        h(count);
        h(0);
        h(count);
        for (int i = 0; i < count; i++) {
            char ch = i < text.length() ? text.charAt(i) : 0;
            buf[c] = (byte) ch;
            buf[c + 1] = (byte) (ch >> 8);
            a(2);
        }
    }
}
