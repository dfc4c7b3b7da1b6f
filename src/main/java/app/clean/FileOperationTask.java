/*
 * Runs one archive job over a list of documents. When deleteMode is true, it compresses the
 * selected items of the owner's current directory into an archive described by the format, level,
 * names and paths. When deleteMode is false, it extracts each item into the location derived from
 * targetName and targetPath. All work goes through the owner activity's ContentResolver, so run
 * needs the owner fragment to be attached. Failures inside the operations are logged and passed to
 * ExternalAppUtils instead of being thrown.
 */
package app.clean;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import java.util.ArrayList;
import java.util.Objects;

import archive.CompressFormat;
import archive.CompressLevel;
import model.DocumentInfo;
import documents.DocumentUris;
import external.ExternalAppUtils;

public final class FileOperationTask implements Runnable {

    public final DirectoryFragment owner;
    public final boolean deleteMode;
    /**
     * A raw list that must contain only DocumentInfo, since run casts it element by element in
     * both branches.
     */
    public final ArrayList items;
    public final CompressFormat callback;
    public final String sourcePath;
    public final String targetName;
    public final CompressLevel progressCallback;
    public final String targetPath;

    public FileOperationTask(final DirectoryFragment owner, final CompressFormat callback,
                             final CompressLevel progressCallback, final String sourcePath,
                             final String targetName, final String targetPath, final ArrayList items,
                             final boolean deleteMode) {
        this.owner = owner;
        this.deleteMode = deleteMode;
        this.items = items;
        this.callback = callback;
        this.sourcePath = sourcePath;
        this.targetName = targetName;
        this.progressCallback = progressCallback;
        this.targetPath = targetPath;
    }

    @Override
    public void run() {
        final boolean deleteMode = this.deleteMode;
        final ArrayList items = this.items;

        final CompressFormat callback = this.callback;
        final String sourcePath = this.sourcePath;
        final String targetName = this.targetName;
        final CompressLevel progressCallback = this.progressCallback;
        final String targetPath = this.targetPath;
        final DirectoryFragment owner = this.owner;

        if (deleteMode) {
            final DocumentInfo currentDoc = owner.currentDoc;
            final ContentResolver contentResolver = owner.requireActivity().getContentResolver();
            // When the current directory is not writable, the whole compress is skipped without
            // any log entry.
            if (currentDoc.isWriteSupported()) {
                try {
                    // Only document ids are collected, and they are passed alongside the current
                    // directory's derived URI; for example, three selected files give three ids in
                    // selection order.
                    final ArrayList<String> selectedIds = new ArrayList<>();
                    for (DocumentInfo doc : (ArrayList<DocumentInfo>)items) {
                        final String documentId = DocumentsContract.getDocumentId(doc.derivedUri);
                        selectedIds.add(documentId);
                    }
                    DocumentUris.compress(contentResolver, owner.currentDoc.derivedUri, selectedIds, callback,
                            sourcePath, targetName, progressCallback, targetPath);
                } catch (final Exception exception) {
                    Log.w("Directory", "Failed to compress into " + Objects.toString(owner.currentDoc));
                    ExternalAppUtils.logException(exception);
                }
            }
        } else {
            final int loaderId = DirectoryFragment.LOADER_ID;
            // targetName is treated as a filesystem path and turned into a provider URI once, and
            // every extraction shares that URI.
            final Uri targetUri = ExternalStorageProvider.getUriForPath(targetName);
            final ContentResolver contentResolver = owner.requireActivity().getContentResolver();
            for (DocumentInfo doc : (ArrayList<DocumentInfo>)items) {
                // Read-only documents are logged and skipped, while the remaining ones are still
                // extracted.
                if (!doc.isWriteSupported()) {
                    Log.w("Directory", "Skipping " + doc);
                    continue;
                }
                try {
                    DocumentUris.uncompress(contentResolver, doc.derivedUri, targetPath, targetUri);
                } catch (final Exception exception) {
                    Log.w("Directory", "Failed to Uncompress " + doc);
                    ExternalAppUtils.logException(exception);
                }
            }
        }
    }

}
