/*
 * Plain mutable holder; nothing here opens or closes the stream.
 */
package thumbnail;

import java.io.InputStream;

/**
 * A thumbnail fetched from a cloud drive: its image stream and its size in bytes (1 when unknown).
 */
public final class ThumbnailResult {
    public InputStream stream;
    public long size;
}
