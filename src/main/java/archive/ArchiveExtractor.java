/*
 * Single-method contract: one call extracts a whole archive document into outputDir, with a
 * cancellation signal and a progress listener passed alongside.
 */
package archive;

import androidx.core.os.CancellationSignal;

import storage.DocumentFile;

import java.io.File;

/**
 * Extracts one archive document into a folder; localFile is the archive's own file when it has
 * one, else null.
 */
public interface ArchiveExtractor {
    boolean extract(DocumentFile archiveFile, File localFile, DocumentFile outputDir,
                    CancellationSignal signal, UncompressProgressListener callback);
}
