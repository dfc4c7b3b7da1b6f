/*
 * Presents a remote file as an InputStream by reading through an smbj File handle at a running
 * offset. offset is where the next remote read starts, and bytesRead counts the bytes delivered so
 * far. When length is nonzero, each request is capped to length minus bytesRead, so the stream
 * ends after length bytes. Both read() and read(byte[]) funnel into the three-argument read, and
 * only that method advances offset and bytesRead. close only sets a flag that makes every later
 * read return -1; it does not close the handle.
 */
package smb2;

import com.hierynomus.mssmb2.SMBApiException;

import com.hierynomus.smbj.share.File;

import java.io.IOException;
import java.io.InputStream;

public final class SmbInputStream extends InputStream
{
    public final File handle;
    public long offset;
    public final long length;
    /**
     * Volatile so that a close on one thread is seen by a reader on another; nothing here clears
     * it.
     */
    public volatile boolean closed;
    public long bytesRead;

    public SmbInputStream(File fileHandle, long startOffset, long fileLength)
    {
        super();
        this.handle = fileHandle;
        this.offset = startOffset;
        this.length = fileLength;
    }

    @Override
    public final void close() throws IOException
    {
        this.closed = true;
    }

    @Override
    public final int read() throws IOException
    {
        int res = -1;
        if (closed)
        {
            return -1;
        }

        // Once a limited stream has delivered length bytes, this returns end of stream without a
        // remote call.
        if (length - bytesRead == 0L)
        {
            return -1;
        }

        // read(byte[], int, int) already advances bytesRead
        byte[] buf = new byte[8];
        int bytesReadCount = read(buf, 0, 1);
        if (bytesReadCount != -1)
        {
            // The mask keeps the result in 0..255, so a byte 0xFF returns 255 and not -1, which
            // would mean end of stream.
            res = buf[0] & 0xFF;
        }

        return res;
    }

    @Override
    public final int read(byte[] buffer) throws IOException
    {
        if (closed)
        {
            return -1;
        }
        return read(buffer, 0, buffer.length);
    }

    @Override
    public final int read(byte[] buffer, int start, int len) throws IOException
    {
        // The range is checked before the closed flag, so a bad range throws even on a closed
        // stream.
        if ((start < 0) || (len < 0) || (start + len > buffer.length))
        {
            throw new IOException("IndexOutOfBounds");
        }
        if (closed)
        {
            return -1;
        }

        try
        {
            int bytesRead2;
            // A length of 0 means no read limit
            if (length == 0L)
            {
                bytesRead2 = handle.read(buffer, offset, start, len);
                if (bytesRead2 >= 0)
                {
                    long currentBytesRead = bytesRead;
                    long read = bytesRead2;
                    bytesRead = currentBytesRead + read;
                    offset += read;
                }
            }
            else
            {
                // Example: with length 100, bytesRead 90 and len 32, inputLimit is 10, so only 10
                // bytes are requested.
                long inputLimit = length - bytesRead;
                if (inputLimit == 0L)
                {
                    return -1;
                }
                else if (len < inputLimit)
                {
                    bytesRead2 = handle.read(buffer, offset, start, len);
                }
                else
                {
                    // The int cast cannot overflow here, because this branch runs only when
                    // inputLimit is no larger than len.
                    bytesRead2 = handle.read(buffer, offset, start, (int) inputLimit);
                }

                // A negative count from the handle leaves offset and bytesRead as they were and is
                // returned unchanged.
                if (bytesRead2 >= 0)
                {
                    long currentBytesRead = bytesRead;
                    long read = bytesRead2;
                    bytesRead = currentBytesRead + read;
                    offset += read;
                }
            }
            return bytesRead2;
        }
        catch (SMBApiException e)
        {
            // Both SMB status errors and any other failure reach the caller as IOException, with
            // the cause attached.
            throw new IOException(e);
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
    }
}
