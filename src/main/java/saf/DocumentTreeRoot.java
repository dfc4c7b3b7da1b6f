/*
 * Resolves absolute paths on primary external storage to Storage Access Framework documents inside
 * a granted folder tree. DocumentUris turns a path into a "primary:" document id for the external
 * storage provider. It checks for a persisted read and write grant on the tree built from a path,
 * and it can launch a picker that starts at that tree. resolveDocument returns null unless the
 * root tree already has such a grant, as taken by OpenDocumentTreeContract's result parsing.
 * Otherwise it builds a document URI for the path under the root tree and wraps it as a
 * DocumentFile.
 */
package saf;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.StringConcat;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import androidx.documentfile.provider.DocumentFile;
import kotlin.text.StringsKt;

/** Resolves document URIs relative to a persisted tree root URI. */
public final class DocumentTreeRoot {
    public final Context context;
    /**
     * Absolute path of the tree root, for example /storage/emulated/0/Download; converted to a
     * document id on each use.
     */
    public final String rootPath;

    public DocumentTreeRoot(Context context, String rootPath) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(rootPath, "rootPath");
        this.context = context;
        this.rootPath = rootPath;
    }

    public final DocumentFile resolveDocument(String path) {
        DocumentFile document = null;
        // Without a persisted read+write grant on exactly this root tree, the method returns null.
        if (DocumentUris.hasPersistedPermission(this.context, this.rootPath)) {
            Context context = this.context;
            // Example with storage at /storage/emulated/0, rootPath .../Download and path
            // .../Download/a.txt: tree id primary:Download, document id primary:Download/a.txt.
            Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", DocumentUris.toDocumentPath(this.rootPath)), DocumentUris.toDocumentPath(path));
            Intrinsics.checkNotNullExpressionValue(documentUri, "buildDocumentUriUsingTre…rateDocId(path)\n        )");
            // Starts as the tree's id and is replaced by the URI's own document id whenever
            // DocumentsContract recognizes the URI as a document URI.
            String treeDocumentId = DocumentsContract.getTreeDocumentId(documentUri);
            if (DocumentsContract.isDocumentUri(context, documentUri)) {
                treeDocumentId = DocumentsContract.getDocumentId(documentUri);
            }
            // The URI is rebuilt from the tree part of documentUri plus the chosen id before being
            // wrapped.
            document = DocumentFile.fromTreeUri(context, DocumentsContract.buildDocumentUriUsingTree(documentUri, treeDocumentId));
        }
        return document;
    }

    public static final class DocumentUris {
        /** Turns an absolute path on primary external storage into a "primary:" document id. */
        public static String toDocumentPath(String path) {
            String storageRoot = Environment.getExternalStorageDirectory().getPath();
            Intrinsics.checkNotNullExpressionValue(storageRoot, "getExternalStorageDirectory().path");
            // Every occurrence of the storage root is removed, case-sensitively. A path outside
            // that root passes through unchanged but still gets the prefix. Example:
            // /storage/emulated/0/Download becomes /Download, then Download, then
            // primary:Download.
            String relativePath = StringsKt.replace(path, storageRoot, "", false);
            if (StringsKt.startsWith(relativePath, "/", false)) {
                relativePath = relativePath.substring(1);
                Intrinsics.checkNotNullExpressionValue(relativePath, "this as java.lang.String).substring(startIndex)");
            }
            return StringConcat.concat("primary:", relativePath);
        }

        public static boolean hasPersistedPermission(Context context, String path) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(path, "path");
            List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
            Intrinsics.checkNotNullExpressionValue(persistedUriPermissions, "context.contentResolver.persistedUriPermissions");
            Uri treeUri = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", toDocumentPath(path));
            boolean hasPermission = false;
            // An empty grant list yields false.
            if (!persistedUriPermissions.isEmpty()) {
                Iterator<UriPermission> it = persistedUriPermissions.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    UriPermission uriPermission = it.next();
                    // The grant must carry both read and write. URIs are compared as exact
                    // strings, so a grant on a parent or child tree does not count.
                    if (uriPermission.isReadPermission() && uriPermission.isWritePermission() && Intrinsics.areEqual(uriPermission.getUri().toString(), treeUri.toString())) {
                        hasPermission = true;
                        break;
                    }
                }
            }
            return hasPermission;
        }

        public static void launchTreePicker(ActivityResultLauncher launcher, String path) {
            Intrinsics.checkNotNullParameter(launcher, "launcher");
            Intrinsics.checkNotNullParameter(path, "path");
            String documentPath = toDocumentPath(path);
            // The initial URI names the tree's root document, with the same id in both positions,
            // e.g. primary:Download twice.
            launcher.launch(DocumentsContract.buildDocumentUriUsingTree(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", documentPath), documentPath));
        }
    }
}
