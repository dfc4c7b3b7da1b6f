package smb2;

import fc.q_2;

import net.ixvetec.d_2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes sequentially through a handle starting at offset 0. position advances by the count the
 * handle reports, not by the count requested.
 */
public final class SmbOutputStream extends OutputStream
{
    public final d_2 handle;
    public long position;

    public SmbOutputStream(d_2 fileHandle)
    {
        super();
        this.handle = fileHandle;
    }

    /**
     * Unlike the input stream, closing here closes the handle itself. Every failure reaches
     * callers as IOException.
     */
    @Override
    public final void close() throws IOException
    {
        try
        {
            handle.close();
        }
        catch (q_2 e)
        {
            throw new IOException(e);
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    @Override
    public final void write(int b) throws IOException
    {
        try
        {
            d_2 fileHandle = handle;
            byte[] bArr = {(byte) b};
            long currentPosition = position;
            long bytesWritten = fileHandle.s(currentPosition, bArr, 0, 1);
            long writtenLong = bytesWritten;
            position = currentPosition + writtenLong;
        }
        catch (q_2 e)
        {
            throw new IOException(e);
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    @Override
    public final void write(byte[] buffer) throws IOException
    {
        try
        {
            d_2 fileHandle = handle;
            long currentPosition = position;
            long bytesWritten = fileHandle.s(currentPosition, buffer, 0, buffer.length);
            long writtenLong = bytesWritten;
            position = currentPosition + writtenLong;
        }
        catch (q_2 e)
        {
            throw new IOException(e);
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    @Override
    public final void write(byte[] buffer, int start, int len) throws IOException
    {
        try
        {
            d_2 fileHandle = handle;
            long currentPosition = position;
            long bytesWritten = fileHandle.s(currentPosition, buffer, start, len);
            long writtenLong = bytesWritten;
            position = currentPosition + writtenLong;
        }
        catch (q_2 e)
        {
            throw new IOException(e);
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
    }
}
