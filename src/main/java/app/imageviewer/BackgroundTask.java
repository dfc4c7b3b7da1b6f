/*
 * For a file path that exists, the sibling list comes from listing that file's parent folder with
 * ImageFileFilter. Otherwise, for URIs under the app's authority, it comes from querying the
 * provider for the parent's child documents and keeping rows with an image MIME type. Either list
 * is handed, with the starting URI, to a runnable posted on the main thread. Then ActivityTask
 * action 1 is posted to hide the progress bar. The task also writes the activity's isDocumentUri
 * flag.
 */
package app.imageviewer;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.emoji2.text.l_2;

import external.ExternalAppUtils;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.imageviewer.ImageViewerActivity;
import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import concurrent.ThreadHelper;

import app.tasks3.SwitchRunnable;

import model.DocumentInfo;
import documents.DocumentUris;

import docids.DocumentIds;

import providers.ClientUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import app.support.SupportUtils;

import app.tasks2.DispatchRunnable;

import text.LocaleUtils;

import app.filemanager.util.FilePathUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs off the main thread. taskType 0 builds the list of sibling images for the opened URI; any
 * other value deletes the image. Results are posted back with runOnMain.
 */
public final class BackgroundTask implements Runnable {

    public final int taskType;
    public final Uri uri;
    public final ImageViewerActivity activity;

    public BackgroundTask(Uri uri, ImageViewerActivity activity, int taskType) {
        this.taskType = taskType;
        this.uri = uri;
        this.activity = activity;
    }

    @Override public void run() {
        switch (taskType) {
            case 0: {
                final var data = uri;
                final var activity = this.activity;
                String filePath;
                Intrinsics.checkNotNullParameter(data, "$data");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Only the file scheme sets isDocumentUri to true. Both branches take getPath, so
                // a content URI's path is also tried as a local file below.
                if ("file".equals(data.getScheme())) {
                    filePath = data.getPath();
                    activity.isDocumentUri = true;
                } else {
                    filePath = data.getPath();
                    activity.isDocumentUri = false;
                }
                ArrayList<Uri> fileUris;
                Uri initialUri;
                // The file branch is taken when the path is non-empty and exists on disk, whatever
                // the URI's scheme.
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    // Collect the images lying in the same folder as the opened file
                    var dir = FilePathUtils.getParentPath(filePath);
                    var folder = new File(dir);
                    var siblingImages = folder.listFiles(new ImageFileFilter());
                    // listFiles returns null when the folder is not a directory or cannot be read,
                    // so fileUris is then passed on as null rather than as an empty list.
                    fileUris = null;
                    if (siblingImages != null) {
                        fileUris = new ArrayList<>(siblingImages.length);
                        for (File sibling : siblingImages) {
                            fileUris.add(Uri.fromFile(sibling));
                        }
                    }
                    // The start URI is rebuilt with Uri.fromFile, so it has the same form as the
                    // entries in fileUris.
                    initialUri = Uri.fromFile(new File(filePath));
                    ThreadHelper.runOnMain(new DispatchRunnable(activity, fileUris, initialUri, 5));
                } else {
                    // The wrapper itself, not the bare list, is handed to TwoArgumentRunnable
                    // together with the original URI.
                    var siblingImages = new ObjectRef<ArrayList<Uri>>();
                    siblingImages.element = new ArrayList<>();
                    var authority = data.getAuthority();
                    // Other authorities skip the query and go straight to the fallback with an
                    // empty list.
                    if (authority != null && LocaleUtils.startsWith(authority, "com.zenvevan.file.manager", false)) {
                        var uriInfo = DocumentInfo.fromUri(data);
                        if (uriInfo != null) {
                            // Query the documents next to this one through the app's provider
                            var parentId = DocumentIds.getParentId(uriInfo.documentId);
                            var uri = DocumentUris.buildChildDocumentsUri(data.getAuthority(), parentId);
                            ContentProviderClient tempProvider = null;
                            try {
                                // Any exception while acquiring the client, querying or reading
                                // rows is logged. Images collected before the failure stay in the
                                // list.
                                tempProvider = FileApp.acquireProviderClient(FileApp.context.getContentResolver(), uri.getAuthority());
                                Cursor cursor = tempProvider.query(uri, null, null, null, null);

                                if (cursor != null) {
                                    try {
                                        siblingImages.element = new ArrayList<>();

                                        while (cursor.moveToNext()) {
                                            final var type = data.getAuthority();
                                            DocumentInfo info = new DocumentInfo();
                                            // Each row is read into a fresh DocumentInfo using the
                                            // opened URI's authority, and only image types add
                                            // their derivedUri.
                                            info.updateFromCursor(cursor, type);
                                            if (ExternalAppUtils.mimeMatches("image/*", info.mimeType)) {
                                                siblingImages.element.add(info.derivedUri);
                                            }
                                        }
                                    } catch (Throwable t) {
                                        // On a failure inside the loop, the cursor is closed with
                                        // the throwable attached, which is then rethrown to the
                                        // outer catch.
                                        SupportUtils.closeWithSuppressed(cursor, t);
                                        throw t;
                                    }

                                    SupportUtils.closeWithSuppressed(cursor, null);
                                }
                            } catch (Exception e) {
                                ExternalAppUtils.logError(e);
                            } finally {
                                // The provider client is released on every path, after success,
                                // logged failure or rethrow.
                                ClientUtils.releaseQuietly(tempProvider);
                            }
                        }
                    }

                    // Example: an unknown authority, a null DocumentInfo, a failed query or a
                    // folder with no image rows all leave the list empty. The opened URI alone is
                    // then used, so the list passed on is never empty.
                    if (siblingImages.element.isEmpty()) siblingImages.element.add(data);
                    ThreadHelper.runOnMain(
                            new androidx.emoji2.text.TwoArgumentRunnable(activity, siblingImages, data, 7));
                }
                // This runs after either branch's list runnable has been posted.
                ThreadHelper.runOnMain(new ActivityTask(activity, 1));
                return;
            }
            default: {
                final var image = this.uri;
                final var activity = this.activity;
                Intrinsics.checkNotNullParameter(image, "$image");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A path with no document counts as a failed delete.
                final var uri = ExternalStorageProvider.uriFromPath(image.getPath());
                // When uriFromPath gives null, deleteDocument is never called.
                if (uri != null && DocumentUris.deleteDocument(activity.getContentResolver(), uri)) {
                    // Success posts a runnable carrying the deleted image; failure posts one
                    // carrying only the activity.
                    ThreadHelper.runOnMain(new SwitchRunnable(18, activity, image));
                } else {
                    ThreadHelper.runOnMain(new l_2(activity, 14));
                }
                return;
            }
        }
    }
}
