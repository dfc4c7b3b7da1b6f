/*
 * A runnable serving two jobs chosen by kind: kind 0 builds the network-storage document for a
 * tapped address-bar segment and passes it to the main thread, and any other kind sets a progress
 * label and bar to a position. Each constructor fixes the kind and packs its arguments into the
 * shared untyped fields, so run casts them back according to that kind.
 */
package app.ui.addressbar;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvevan.file.manager.ui.addressbar.PathIndicatorView;

import concurrent.ThreadHelper;
import docids.DocumentIds;
import model.DocumentInfo;
import documents.DocumentUris;
import app.filemanager.util.FilePathUtils;
import app.task.TaskRunnable;

public final class PathIndicatorTask implements Runnable {
    /**
     * 0 from the address-bar constructor, 1 from the progress constructor; run treats any non-zero
     * value as the progress case.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final int position;
    public final Object third;

    public PathIndicatorTask(Object callback, TextView textView, int position, ProgressBar progressBar) {
        this.kind = 1;
        this.first = callback;
        this.second = textView;
        this.position = position;
        this.third = progressBar;
    }

    public PathIndicatorTask(PathIndicatorView pathView, String path, DocumentInfo document, int level) {
        this.kind = 0;
        this.first = pathView;
        this.second = path;
        this.third = document;
        this.position = level;
    }

    @Override
    public final void run() {
        DocumentInfo target;
        switch (this.kind) {
            case 0:
                PathIndicatorView pathIndicatorView = (PathIndicatorView) this.first;
                String str = (String) this.second;
                DocumentInfo documentInfo = (DocumentInfo) this.third;
                int level = this.position;
                int index = PathIndicatorView.defaultIndex;
                // Network IDs are the root ID and a colon, followed by the path inside that root.
                String str2 = DocumentIds.getRootId(documentInfo.documentId) + ":";
                if (level == 0) {
                    target = DocumentInfo.fromUri(DocumentUris.buildDocumentUri("com.zenvevan.file.manager.networkstorage.documents", str2).buildUpon().appendQueryParameter("small_dir_info", Boolean.TRUE.toString()).build());
                } else {
                    // Below level 0 the path loses its leading slash and first segment:
                    // /share/docs/a becomes docs/a; a single segment has no slash, so indexOf
                    // gives -1 and the whole segment is kept.
                    String stripLeadingSlash = FilePathUtils.stripLeadingSlash(str);
                    target = DocumentInfo.fromUri(DocumentUris.buildDocumentUri("com.zenvevan.file.manager.networkstorage.documents", str2 + stripLeadingSlash.substring(stripLeadingSlash.indexOf("/") + 1)).buildUpon().appendQueryParameter("small_dir_info", Boolean.TRUE.toString()).build());
                }
                // The built target goes back to the view through a TaskRunnable posted to the main
                // thread.
                ThreadHelper.runOnMain(new TaskRunnable(22, pathIndicatorView, target));
                return;
            default:
                // Any kind other than 0 writes to the views directly, so it has to run on the main
                // thread. The label reads "position/total".
                // The bar's maximum is the number of files being deleted.
                ((TextView) this.second).setText(this.position + "/" + ((ProgressBar) this.third).getMax());
                ((ProgressBar) this.third).setProgress(this.position);
                return;
        }
    }
}
