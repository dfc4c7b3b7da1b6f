/*
 * Plugs tar archives into the documents backend: createHandler wraps the file in a new TarArchive
 * and passes on the document id, path separator, uri and top-level flag unchanged, and
 * getSupportedNames lists the extensions this handler answers for.
 */
package tar;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.support.SupportUtils;
import dalretec.DocumentsBackend;
import dalretec.FileHandlerBase;

/**
 * Opens tar files, plain or compressed with gzip, bzip2 or xz, as TarArchive.
 */
public final class TarProvider extends FileHandlerBase {

    @Override
    public DocumentsBackend createHandler(Context context, File file, String documentId, char separator, Uri uri, boolean isTopLevel) throws IOException {
        // Each call builds a fresh TarArchive, and any IOException from building it reaches the
        // caller.
        return new TarArchive(context, file, documentId, separator, uri, isTopLevel);
    }

    @Override
    public List<String> getSupportedNames() {
        return SupportUtils.listOf(new String[]{"tar", "gz", "tgz", "bz2", "tbz2", "xz", "txz"});
    }
}
