/*
 * Streams an upload body straight from an InputStream into OkHttp's sink in 8 KB blocks, counting
 * bytes as they go. A positive length is both the declared Content-Length and the exact amount
 * that must arrive. Otherwise the length is unknown and the stream is read to its end. Only the
 * part marked last closes the stream, so several bodies can read one stream in turn.
 */
package http;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A request body streamed from an InputStream (usually the reading end of an UploadPipe): it sends
 * length bytes, or everything up to the end of the stream when length is 0 or less. It can be sent
 * only once; readBytes tells a retry loop whether data was already consumed.
 */
public final class PartSource extends RequestBody {
    public final long length;
    public final boolean last;
    public InputStream source;
    public volatile long readBytes;

    /** The source is set later, before the body is sent. */
    public PartSource(long length) {
        this(length, null, true);
    }

    /** last: this is the final part of the stream, which is closed once it is sent. */
    public PartSource(long length, InputStream source, boolean last) {
        this.length = length;
        this.source = source;
        this.last = last;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        // -1 tells OkHttp the length is unknown, so the body is sent chunked.
        return length > 0 ? length : -1L;
    }

    @Override
    public boolean isOneShot() {
        return true;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[8192];
        long remaining = length > 0 ? length : Long.MAX_VALUE;
        while (remaining > 0) {
            // The minimum is at most 8192, so the int cast never truncates.
            int count = source.read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (count < 0) break;
            sink.write(buffer, 0, count);
            readBytes += count;
            remaining -= count;
        }
        // A stream that ends early fails when a length was declared. For example, length 10000
        // with only 6000 bytes read gives "stream ended after 6000 of 10000 bytes".
        if (length > 0 && remaining > 0) throw new IOException("stream ended after " + readBytes + " of " + length + " bytes");
        if (last) source.close();
    }
}
