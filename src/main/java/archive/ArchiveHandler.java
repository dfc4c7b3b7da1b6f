/*
 * Per-format contract covering both directions, so each archive format supplies one implementation
 * for both extraction and creation.
 */
package archive;

import androidx.core.os.CancellationSignal;

import app.archive2.DocumentFileResolver;
import app.archive2.OpenInputStreamLambda;
import app.archive2.OpenOutputLambda;

import java.io.File;
import java.util.ArrayList;

/**
 * One archive format's reader and writer (zip, 7z, gzip, tar, rar). The archive is read from the
 * local file when there is one, else from the stream the opener gives; entries are written
 * through the resolver. Both calls return false on failure or cancel.
 */
public interface ArchiveHandler {
    /**
     * Only uncompress declares throws Exception, so its callers must handle thrown failures as
     * well as a false result.
     */
    boolean uncompress(OpenInputStreamLambda input, File file, DocumentFileResolver output,
                       CancellationSignal signal, UncompressProgressListener callback) throws Exception;

    /**
     * entries is a raw ArrayList, so the compiler checks no element type.
     */
    boolean compress(OpenOutputLambda output, File file, ArrayList entries, ArchiveOptions options,
                     CancellationSignal signal, CompressProgressListener listener);
}
