/*
 * Wraps one document for an extractor: it reports existence, gives a non-null display name, and
 * opens an output stream on the document's uri.
 */
package app.archive2;

import kotlin.jvm.internal.Intrinsics;
import docids.DocumentIds;

import storage.DocumentFile;

import java.io.IOException;
import java.io.OutputStream;

public final class DocumentFileWrapper {
    public final DocumentFile documentFile;

    public DocumentFileWrapper(DocumentFile file) {
        Intrinsics.checkNotNullParameter(file, "file");
        this.documentFile = file;
    }

    public final boolean exists() {
        return this.documentFile.exists();
    }

    public final String getDisplayName() {
        String name = this.documentFile.getName();
        // A null name becomes "", so callers never get null.
        return name == null ? "" : name;
    }

    public final OutputStream openOutput() throws IOException {
        // Opens through DocumentIds with 0 as the second argument; a null stream fails the check
        // below instead of being returned.
        OutputStream openOutputStream = DocumentIds.openOutputStream(this.documentFile.getUri(), 0L);
        Intrinsics.checkNotNullExpressionValue(openOutputStream, "openOutputStream(file.uri, 0L)");
        return openOutputStream;
    }
}
