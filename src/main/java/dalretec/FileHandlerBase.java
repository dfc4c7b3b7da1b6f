/*
 * Base for handlers that open a file as a DocumentsBackend only when its extension is one they
 * support. Subclasses supply the list of supported extensions and build the backend.
 * handleIfSupported compares the file name's extension with that list by exact membership. On a
 * match it passes every argument unchanged to createHandler; otherwise it returns null.
 */
package dalretec;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import app.filemanager.util.FilePathUtils;

import util.LocaleHolder;

public abstract class FileHandlerBase {
    public abstract DocumentsBackend createHandler(Context context, File file, String documentId, char c, Uri uri, boolean isTopLevel) throws IOException;

    public abstract List<String> getSupportedNames();

    public DocumentsBackend handleIfSupported(Context context, File file, String documentId, char c, Uri uri, boolean isTopLevel) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(documentId, "documentId");
        List<String> supportedNames = getSupportedNames();
        String name = file.getName();
        Locale locale = LocaleHolder.locale;
        if (supportedNames.contains(FilePathUtils.getExtension(name))) {
            return createHandler(context, file, documentId, c, uri, isTopLevel);
        }
        return null;
    }
}
