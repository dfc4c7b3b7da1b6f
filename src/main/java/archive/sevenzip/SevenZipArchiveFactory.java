/*
 * Registers 7z support under the name "7z" and builds a SevenZipArchive for each file; that
 * archive opens the file in its constructor, so an IOException from opening it reaches the caller.
 */
package archive.sevenzip;

import android.content.Context;
import android.net.Uri;

import app.support.SupportUtils;

import dalretec.DocumentsBackend;
import dalretec.FileHandlerBase;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class SevenZipArchiveFactory extends FileHandlerBase {
    @Override
    public final List<String> getSupportedNames() {
        return SupportUtils.singletonList("7z");
    }

    @Override
    public final DocumentsBackend createHandler(Context context, File file, String documentId, char separator,
                                          Uri uri, boolean writeable) throws IOException {
        return new SevenZipArchive(context, file, documentId, separator, uri, writeable);
    }
};
