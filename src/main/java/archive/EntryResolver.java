/*
 * Resolution fails in two ways: OutOfBaseDirException for a path leaving the root, or
 * FileNotFoundException.
 */
package archive;

import java.io.FileNotFoundException;

import app.archive2.DocumentFileWrapper;

/** Finds or creates the output document of an archive entry path below an extraction root. */
public interface EntryResolver {
    DocumentFileWrapper resolve(String path, String mimeType, boolean mkdir) throws OutOfBaseDirException, FileNotFoundException;
}
