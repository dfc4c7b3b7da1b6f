/*
 * Each instance fixes a backend kind and passes it unchanged to every ZipArchive it opens; errors
 * from opening reach the caller as IOException.
 */
package zip;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.support.SupportUtils;
import dalretec.DocumentsBackend;
import dalretec.FileHandlerBase;

/**
 * Opens zip files as ZipArchive. Kind 0 reads them with zip4j, which handles passwords; kind 1,
 * tried last, reads them with Commons Compress for the files zip4j refuses.
 */
public final class ZipProvider extends FileHandlerBase {
    public final int kind;

    public ZipProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public DocumentsBackend createHandler(Context context, File file, String documentId, char separator, Uri uri, boolean isTopLevel) throws IOException {
        return new ZipArchive(context, file, documentId, separator, uri, isTopLevel, kind);
    }

    @Override
    public List<String> getSupportedNames() {
        // apk and jar files are zip files, so the same reader opens them; extensions are listed
        // without the dot.
        return SupportUtils.listOf(new String[]{"zip", "apk", "jar"});
    }
}
