/*
 * Handles a tap on one address-bar segment by working out which document that segment stands for
 * and handing it to the view's path-click listener. The target depends on the current document's
 * provider authority. Media buckets map to their category roots, external storage and archive
 * paths rebuild a document ID from the tapped path, and document roots map to a fixed ID. Network
 * and cloud authorities resolve on separate tasks and return early. When no target can be built a
 * short toast is shown instead.
 */
package app.ui.addressbar;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.CloudStorageProvider;
import com.zenvevan.file.manager.provider.ExternalStorageProvider;
import com.zenvevan.file.manager.provider.MediaDocumentsProvider;
import com.zenvevan.file.manager.ui.addressbar.PathIndicatorView;

import concurrent.ThreadHelper;
import docid.DialogConfirmDeleteBinding;
import docids.DocumentIds;
import model.DocumentInfo;
import documents.DocumentUris;
import app.filemanager.util.FilePathUtils;
import app.scheduler.CloudLoadTask;
import text.LocaleUtils;

import java.io.File;
import java.io.IOException;

public final class PathIndicatorClickListener implements View.OnClickListener {
    /**
     * level is the tapped segment's index, starting at 0, and count is the number of segments;
     * path is the display path passed in for that segment.
     */
    public final int count;
    public final DocumentInfo document;
    public final int level;
    public final PathIndicatorView pathView;
    public final String path;

    public PathIndicatorClickListener(PathIndicatorView pathView, int level, int count, DocumentInfo document, String path) {
        this.pathView = pathView;
        this.level = level;
        this.count = count;
        this.document = document;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        PathIndicatorView pathView = this.pathView;
        int level = this.level;
        int count = this.count;
        DocumentInfo document = this.document;
        String path = this.path;
        int index = PathIndicatorView.defaultIndex;
        // the last segment is the current directory
        if (level == count - 1) {
            // Tapping it does nothing: no target and no toast.
            return;
        }
        DocumentInfo target = null;
        if ("com.zenvevan.file.manager.media.documents".equals(document.authority)) {
            MediaDocumentsProvider.ParsedId parsedId = MediaDocumentsProvider.parseDocumentId(document.documentId);
            Uri uri;
            // Album and artist lead to the audio root, image and video buckets to their own roots;
            // any other media type leaves the target null and ends in the toast.
            if (!"album".equals(parsedId.type) && !"artist".equals(parsedId.type)) {
                if ("images_bucket".equals(parsedId.type)) {
                    uri = DocumentUris.buildDocumentUri("com.zenvevan.file.manager.media.documents", "images_root");
                } else if ("videos_bucket".equals(parsedId.type)) {
                    uri = DocumentUris.buildDocumentUri("com.zenvevan.file.manager.media.documents", "videos_root");
                } else {
                    uri = null;
                }
            } else {
                uri = DocumentUris.buildDocumentUri("com.zenvevan.file.manager.media.documents", "audio_root");
            }
            if (uri != null) {
                target = DocumentInfo.fromUri(uri);
            }
        } else if ("com.zenvevan.file.manager.externalstorage.documents".equals(document.authority)) {
            String documentId = document.documentId;
            File rootDir = FilePathUtils.externalStorageDir;
            // An ID holding a NUL separator splits into a root part (first) and a relative path
            // (second).
            if (documentId != null && DialogConfirmDeleteBinding.containsSeparator(documentId, '\0')) {
                DialogConfirmDeleteBinding parts = DialogConfirmDeleteBinding.split(document.documentId, '\0');
                String displayPart = FilePathUtils.normalizePath((String) parts.second);
                // Everything before the relative part, minus the separating character, is the
                // root's display prefix; e.g. display path /Root/a/b with normalized part a/b
                // gives lastIndexOf 6 and prefix /Root.
                int lastIndexOf = document.displayPath.lastIndexOf(displayPart);
                String prefix = document.displayPath.substring(0, lastIndexOf - 1);
                // Under that prefix the rest of the tapped path is appended to the root ID after a
                // NUL, or the bare root ID is used when nothing is left; e.g. /Root/a gives root
                // ID, NUL, a.
                if (path.startsWith(prefix)) {
                    String relative = FilePathUtils.stripLeadingSlash(LocaleUtils.replaceWithCase(path, prefix, "", false));
                    if (!TextUtils.isEmpty(relative)) {
                        relative = FilePathUtils.normalizePath(relative);
                    }
                    target = DocumentInfo.fromUri(DocumentUris.buildDocumentUri("com.zenvevan.file.manager.externalstorage.documents",
                            TextUtils.isEmpty(relative) ? (String) parts.first : (String) parts.first + '\0' + relative));
                } else {
                    target = DocumentInfo.fromUri(ExternalStorageProvider.getUriForPath(path));
                }
            } else {
                // IDs with no separator are resolved from the plain file path alone.
                target = DocumentInfo.fromUri(ExternalStorageProvider.getUriForPath(path));
            }
        } else if ("com.zenvevan.file.manager.nonmedia.documents".equals(document.authority)) {
            String rootId = DocumentIds.getRootId(document.documentId);
            if ("archive_root".equals(rootId)) {
                // Level 0 is the archive root itself, level 1 the first part of the archive ID,
                // and deeper levels add the inner path.
                if (level == 0) {
                    target = DocumentInfo.fromUri(DocumentUris.buildDocumentUri("com.zenvevan.file.manager.nonmedia.documents", "archive_root"));
                } else {
                    String documentId = document.documentId;
                    File rootDir = FilePathUtils.externalStorageDir;
                    // An archive ID without a separator leaves the target null below level 0, so
                    // the toast is shown.
                    if (documentId != null && DialogConfirmDeleteBinding.containsSeparator(documentId, '\0')) {
                        if (level == 1) {
                            target = DocumentInfo.fromUri(DocumentUris.buildDocumentUri("com.zenvevan.file.manager.nonmedia.documents",
                                    (String) DialogConfirmDeleteBinding.split(document.documentId, '\0').first));
                        } else {
                            // skip the first two segments of the path inside the archive
                            String[] segments = FilePathUtils.stripLeadingSlash(path).split("/");
                            StringBuilder builder = new StringBuilder();
                            // Each kept segment gets a trailing slash, so /A/B/dir/sub yields
                            // dir/sub/.
                            for (int i = 2; i < segments.length; i++) {
                                builder.append(segments[i]);
                                builder.append("/");
                            }
                            String innerPath = builder.toString();
                            target = DocumentInfo.fromUri(DocumentUris.buildDocumentUri("com.zenvevan.file.manager.nonmedia.documents",
                                    (String) DialogConfirmDeleteBinding.split(document.documentId, '\0').first + '\0' + innerPath));
                        }
                    }
                }
            } else if ("document_root".equals(rootId) || rootId.startsWith("document_")) {
                // Every root ID starting with document_ leads back to the single document root.
                target = DocumentInfo.fromUri(DocumentUris.buildDocumentUri("com.zenvevan.file.manager.nonmedia.documents", "document_root"));
            }
        } else {
            if ("com.zenvevan.file.manager.networkstorage.documents".equals(document.authority)) {
                // Network paths are resolved by PathIndicatorTask through ThreadHelper, which
                // delivers the target itself, so nothing more happens here.
                ThreadHelper.execute(new PathIndicatorTask(pathView, path, document, level));
                return;
            }
            if ("com.zenvevan.file.manager.cloudstorage.documents".equals(document.authority)) {
                CloudStorageProvider.CloudDocument cloudDocument;
                try {
                    // A failed resolve shows the same toast and stops before any task is queued.
                    cloudDocument = CloudStorageProvider.resolveDocument(document.documentId);
                } catch (IOException e) {
                    Toast.makeText(pathView.getContext(), R.string.cant_open_path, Toast.LENGTH_SHORT).show();
                    return;
                }
                ThreadHelper.execute(new CloudLoadTask(pathView, level, cloudDocument, path));
                return;
            }
        }
        // Authorities outside the handled ones reach here with a null target and show the toast
        // too.
        if (target == null) {
            Toast.makeText(pathView.getContext(), R.string.cant_open_path, Toast.LENGTH_SHORT).show();
        } else {
            PathIndicatorView.OnPathClickListener listener = pathView.indicatorListener;
            // With no registered listener a resolved target is dropped.
            if (listener != null) {
                listener.onPathClick(target);
            }
        }
    }
}
