/*
 * Extracts archives read either from a file or from the input lambda. The stream is buffered,
 * wrapped in a decompressor when Commons Compress recognises a compression format, and handed to
 * an archive reader that detects its format from the content. uncompress walks the entries in
 * order and passes each one to writeEntry, which creates folders or copies bytes into the resolver
 * and reports progress. One CancellationSignal is checked between entries and between buffers.
 * compress always returns false.
 */
package zipcompress;

import androidx.core.os.CancellationSignal;

import app.archive2.DocumentFileResolver;
import app.archive2.OpenInputStreamLambda;
import app.archive2.OpenOutputLambda;

import archive.ArchiveHandler;
import archive.ArchiveOptions;
import archive.CompressProgressListener;
import archive.UncompressProgressListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

/**
 * Extracts the stream archive formats that Commons Compress detects by their content (tar, cpio,
 * ar, arj, also inside gzip/bzip2/xz); used for tar and for unknown extensions. It writes none.
 */
public final class StreamArchiveHandler implements ArchiveHandler {
    @Override
    public boolean uncompress(OpenInputStreamLambda input, File file, DocumentFileResolver output,
                              CancellationSignal signal, UncompressProgressListener callback) throws Exception {
        // The file, when given, takes precedence over the lambda. The stream is buffered because
        // format detection by content needs mark and reset on the stream it reads.
        InputStream raw = new BufferedInputStream(file != null ? new FileInputStream(file) : (InputStream) input.invoke());
        try {
            InputStream data = raw;
            try {
                // When no compression format is recognised, the exception is swallowed and data
                // stays the raw stream. A decompressed stream is buffered again so the archive
                // detector can mark and reset it too.
                data = new BufferedInputStream(new CompressorStreamFactory().createCompressorInputStream(raw));
            } catch (Exception notCompressed) {
                // a plain archive: read it as it is
            }
            try (ArchiveInputStream<?> archive = new ArchiveStreamFactory().createArchiveInputStream(data)) {
                org.apache.commons.compress.archivers.ArchiveEntry entry;
                int index = 0;
                while ((entry = archive.getNextEntry()) != null) {
                    // A cancel between entries returns false without reading further; the finally
                    // still closes the raw stream.
                    if (signal.isCanceled()) return false;
                    // Entries whose data the reader cannot decode are skipped and do not use up an
                    // index number.
                    if (!archive.canReadEntryData(entry)) continue;
                    // Indexes count from 1. The total is passed as -1 because a stream archive's
                    // entry count is not known before its end.
                    writeEntry(output, entry.getName(), entry.isDirectory(), entry.getSize(), archive, ++index, -1, signal, callback);
                }
                // A cancel inside writeEntry only stops that entry's copy, so the signal is
                // checked again here to report false.
                return !signal.isCanceled();
            }
        } finally {
            raw.close();
        }
    }

    @Override
    public boolean compress(OpenOutputLambda output, File file, ArrayList entries, ArchiveOptions options,
                            CancellationSignal signal, CompressProgressListener listener) {
        return false;
    }

    /**
     * Writes one entry below the resolver's root and reports its progress; the stream is left open.
     * A size of -1 means unknown.
     */
    static void writeEntry(DocumentFileResolver output, String name, boolean directory, long size, InputStream in,
                           int index, int total, CancellationSignal signal, UncompressProgressListener callback) throws Exception {
        // Backslash separators become '/', so a name like "a\b.txt" resolves as file b.txt inside
        // folder a.
        name = name.replace('\\', '/');
        if (directory) {
            // Folders are only created; no progress is reported for them.
            output.resolve(name, "", true);
            return;
        }
        // The first report has 0 bytes done and is sent before the output opens; size may be -1.
        callback.onProgress(name, index, total, 0L, size, -1L, -1L);
        try (OutputStream out = output.resolve(name, "application/octet-stream", false).openOutput()) {
            byte[] buffer = new byte[16384];
            long done = 0L;
            int read;
            // Copies until read returns 0 or -1. A cancel mid-entry returns after
            // try-with-resources closes the output, so only the bytes copied so far are kept.
            while ((read = in.read(buffer)) > 0) {
                if (signal.isCanceled()) return;
                out.write(buffer, 0, read);
                done += read;
                // Progress is reported after every chunk, e.g. a 40000-byte entry reports 16384,
                // 32768 and then 40000.
                callback.onProgress(name, index, total, done, size, -1L, -1L);
            }
        }
    }
}
