package appinfo;

import android.net.Uri;
import android.widget.ImageView;

import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import analyzer.ViewerState;

import app.files.FileUtils;
import app.files.IconLoader;

import app.model.AnalyzeGroup;

import imaging.ImageLoadCallback;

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
        iconLoader.load(uri, node.getPath(), node.lastModified, FileUtils.getMimeTypeFromName(node.name), thumbView, mimeView, null, new ImageLoadCallback(onSuccess, thumbView, mimeView));
        return true;
    }
}
