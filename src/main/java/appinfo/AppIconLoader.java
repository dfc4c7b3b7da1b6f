package appinfo;

import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.ImageView;

import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import analyzer.ViewerState;

import app.files.FileUtils;
import app.files.IconLoader;

import app.model.AnalyzeGroup;

import model.DocumentInfo;

import images.ImageOptions;

/**
 * Loads analyzer thumbnails through IconLoader, using a content Uri built from the node's path.
 */
public final class AppIconLoader implements ViewerState.ImageLoader {
    public final IconLoader loader;

    public AppIconLoader(IconLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void clearImage(ImageView target) {
        IconLoader.clear(target);
    }

    @Override
    public final boolean loadImage(ImageView thumbView, ImageView mimeView, AnalyzeGroup node, ImageOptions onSuccess) {
        Uri uri = ExternalStorageProvider.getUriForPath(node.getPath());
        // Without a Uri for the path it returns false and starts no load on either view.
        if (uri == null) {
            return false;
        }
        IconLoader iconLoader = this.loader;
        // The MIME type comes from the node name, not from the path.
        DocumentInfo doc = new DocumentInfo();
        doc.derivedUri = uri;
        doc.authority = uri.getAuthority();
        doc.documentId = DocumentsContract.getDocumentId(uri);
        doc.mimeType = FileUtils.getMimeTypeFromName(node.name);
        // Flag 1 lets the loader ask the storage provider for a thumbnail; the loader fades the
        // type icon out once it shows.
        doc.flags = 1;
        iconLoader.load(doc, thumbView, mimeView, null);
        return true;
    }
}
