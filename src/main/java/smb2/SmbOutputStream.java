/*
 * Adapts an smbj File handle to OutputStream. Each write call issues exactly one handle write at
 * position, then moves position on, so consecutive writes land back to back. close closes the
 * underlying handle.
 */
package smb2;

import com.hierynomus.mssmb2.SMBApiException;

import com.hierynomus.smbj.share.File;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes sequentially through a handle starting at the given offset. position advances by the
 * count the handle reports, not by the count requested.
 */
public final class SmbOutputStream extends OutputStream
{
    public final File handle;
    public long position;

    public SmbOutputStream(File fileHandle, long offset)
    {
        super();
        this.handle = fileHandle;
        this.position = offset;
    }

    @Override
    public final void close() throws IOException
    {
        try
        {
            // The handle may be one cached by SmbProvider.openFileHandle. That method probes
            // cached handles and reopens any handle that reports STATUS_FILE_CLOSED.
            handle.close();
        }
        catch (SMBApiException e)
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
            File fileHandle = handle;
            // Only the low 8 bits of b are sent, as OutputStream requires; for example, 0x1FF
            // writes 0xFF.
            byte[] bArr = {(byte) b};
            long currentPosition = position;
            // Example: position 10 and a reported count of 1 move position to 11.
            long bytesWritten = fileHandle.write(bArr, currentPosition, 0, 1);
            long writtenLong = bytesWritten;
            position = currentPosition + writtenLong;
        }
        catch (SMBApiException e)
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
            File fileHandle = handle;
            long currentPosition = position;
            // The whole array is written from index 0 in a single handle call.
            long bytesWritten = fileHandle.write(buffer, currentPosition, 0, buffer.length);
            long writtenLong = bytesWritten;
            position = currentPosition + writtenLong;
        }
        catch (SMBApiException e)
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
            File fileHandle = handle;
            long currentPosition = position;
            // start and len go straight to the handle with no range check in this method.
            long bytesWritten = fileHandle.write(buffer, currentPosition, start, len);
            long writtenLong = bytesWritten;
            position = currentPosition + writtenLong;
        }
        catch (SMBApiException e)
        {
            // All failures reach the caller as IOException wrapping the original exception.
            throw new IOException(e);
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
    }
}
