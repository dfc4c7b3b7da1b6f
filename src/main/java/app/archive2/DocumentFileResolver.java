/*
 * Maps a slash-separated entry path to a document under a fixed root directory, creating each
 * missing segment on the way. A second lookup from the root confirms that the path is reachable
 * before the result is wrapped in a DocumentFileWrapper.
 */
package app.archive2;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import archive.EntryResolver;

import archive.OutOfBaseDirException;

import storage.DocumentFile;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.NoSuchElementException;

public class DocumentFileResolver implements EntryResolver {
    /**
     * Base directory that every resolved path starts from.
     */
    public final DocumentFile root;

    public DocumentFileResolver(DocumentFile file) {
        this.root = file;
    }

    @Override
    public DocumentFileWrapper resolve(String filePath, String mimeType, boolean mkdir) throws OutOfBaseDirException, FileNotFoundException {
        Intrinsics.checkNotNullParameter(filePath, "path");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        // An empty path names the root itself, with nothing created.
        if (filePath.length() == 0) {
            return new DocumentFileWrapper(this.root);
        }
        DocumentFile current = this.root;
        // Splitting on "/" and dropping empty pieces turns "a//b/" into [a, b]. A leading slash
        // therefore does not escape the root.
        Iterable segments = StringsKt.split(filePath, new String[]{"/"}, false, 0);
        ArrayList<String> parts = new ArrayList<>();
        for (Object segment : segments) {
            if (((String) segment).length() != 0) {
                parts.add((String) segment);
            }
        }
        // Existing children are reused. With mkdir, every missing segment becomes a directory.
        // Without it, a missing segment whose name equals the final segment becomes a file of
        // mimeType, and the rest become directories; the match is by name, not by position.
        for (String dir : parts) {
            DocumentFile childFile = current.findFile(dir);
            if (childFile == null) {
                if (!mkdir) {
                    if (parts.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    // only the last segment becomes a file, the others are directories
                    if (Intrinsics.areEqual(dir, parts.get(parts.size() - 1))) {
                        current = current.createFile(mimeType, dir);
                    } else {
                        current = current.createDirectory(dir);
                    }
                } else {
                    current = current.createDirectory(dir);
                }
            } else {
                current = childFile;
            }
            // A failed create returns null, which stops the walk with FileNotFoundException naming
            // the path and the root.
            if (current == null) {
                throw new FileNotFoundException(filePath + " in " + this.root + " create failed");
            }
        }
        // Second pass re-finds each segment from the root; any miss throws OutOfBaseDirException.
        // The returned document is the one from the first walk. For a path of only slashes, such
        // as "/", there are no segments, so the root is returned.
        DocumentFile found = this.root;
        for (String dir2 : parts) {
            found = found != null ? found.findFile(dir2) : null;
        }
        if (found != null) {
            return new DocumentFileWrapper(current);
        }
        throw new OutOfBaseDirException("try to create a file or dir (" + filePath + ") out of baseDir " + this.root);
    }
}
