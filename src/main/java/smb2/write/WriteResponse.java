package smb2.write;

public final class WriteResponse extends fc.l_2 {
    public long offset;
    @Override
    public final void e(uc.a_2 buffer) throws mc.b_2.a_2 {
        buffer.s(2);// structure size
        buffer.s(2);// reserved
        // Only this field is kept; the surrounding fields are read past and dropped.
        offset = buffer.q();
        buffer.s(4);// remaining bytes
        buffer.s(2);// write channel info offset
        buffer.s(2);// write channel info length
    }
}
