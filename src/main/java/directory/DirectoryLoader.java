/*
 * Constructor-only subclass that passes its arguments straight on to DocumentsLoader, except
 * viewMode.
 */
package directory;

import android.content.Context;
import android.net.Uri;

import app.model.AnalyzeGroup;
import content.DataLoader;
import loaders.DocumentsLoader;
import model.DocumentInfo;
import model.RootInfo;

/**
 * The picker's folder listing: a DocumentsLoader sorted by the picker's sort mode. The view mode
 * only changes how rows look, so every row is loaded.
 */
public final class DirectoryLoader extends DocumentsLoader implements DataLoader {

    public DirectoryLoader(Context context, int type, RootInfo root, DocumentInfo doc, Uri uri, int sortMode,
                           int viewMode, AnalyzeGroup group, boolean forceRefresh, Object argsFactory) {
        // viewMode is not forwarded. The parent receives -1 in the position after sortMode, and
        // sortMode itself is passed unchanged.
        super(context, type, root, doc, uri, sortMode, -1, group, forceRefresh, argsFactory);
    }
}
