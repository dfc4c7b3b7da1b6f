package saf;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.activity.result.d_2;
import androidx.activity.result.e_2;

import java.util.Iterator;
import java.util.List;

import rk.Intrinsics;

import x0.c_2;

import yk.h_2;

/** Resolves document URIs relative to a persisted tree root URI. */
public final class DocumentTreeRoot {
    public final Context context;
    public final String rootPath;

    public DocumentTreeRoot(Context context, String rootPath) {
        Intrinsics.e(context, "context");
        Intrinsics.e(rootPath, "rootPath");
        this.context = context;
        this.rootPath = rootPath;
    }

    /**
     * Returns null unless rootPath's tree holds a persisted read and write grant. Otherwise the
     * URI addresses path inside that tree.
     */
    public final c_2 resolveDocument(String path) {
        c_2 document = null;
        if (DocumentUris.hasPersistedPermission(this.context, this.rootPath)) {
            Context context = this.context;
            Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", DocumentUris.toDocumentPath(this.rootPath)), DocumentUris.toDocumentPath(path));
            Intrinsics.d(documentUri, "buildDocumentUriUsingTre…rateDocId(path)\n        )");
            // The tree id is only a fallback. When the built URI is recognized as a document URI,
            // its document id is used for the final URI instead.
            String treeDocumentId = DocumentsContract.getTreeDocumentId(documentUri);
            if (DocumentsContract.isDocumentUri(context, documentUri)) {
                treeDocumentId = DocumentsContract.getDocumentId(documentUri);
            }
            document = new c_2(context, DocumentsContract.buildDocumentUriUsingTree(documentUri, treeDocumentId));
        }
        return document;
    }

    public static final class DocumentUris {
        /** Turns an absolute path on primary external storage into a "primary:" document id. */
        public static String toDocumentPath(String path) {
            String storageRoot = Environment.getExternalStorageDirectory().getPath();
            Intrinsics.d(storageRoot, "getExternalStorageDirectory().path");
            String relativePath = h_2.r0(path, storageRoot, "");
            if (h_2.u0(relativePath, "/", false)) {
                // substring(1) removes one character only, so a doubled slash leaves one slash
                // behind.
                relativePath = relativePath.substring(1);
                Intrinsics.d(relativePath, "this as java.lang.String).substring(startIndex)");
            }
            return e_2.o("primary:", relativePath);
        }

        /**
         * True only for a grant with both read and write whose URI string equals this tree's URI
         * exactly. A grant on a parent folder does not count, and an empty list gives false.
         */
        public static boolean hasPersistedPermission(Context context, String path) {
            Intrinsics.e(context, "context");
            Intrinsics.e(path, "path");
            List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
            Intrinsics.d(persistedUriPermissions, "context.contentResolver.persistedUriPermissions");
            Uri treeUri = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", toDocumentPath(path));
            boolean hasPermission = false;
            if (!persistedUriPermissions.isEmpty()) {
                Iterator<UriPermission> it = persistedUriPermissions.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    UriPermission uriPermission = it.next();
                    if (uriPermission.isReadPermission() && uriPermission.isWritePermission() && Intrinsics.a(uriPermission.getUri().toString(), treeUri.toString())) {
                        hasPermission = true;
                        break;
                    }
                }
            }
            return hasPermission;
        }

        /**
         * The same document id names both the tree and the document inside it.
         */
        public static void launchTreePicker(d_2 launcher, String path) {
            Intrinsics.e(launcher, "launcher");
            Intrinsics.e(path, "path");
            String documentPath = toDocumentPath(path);
            launcher.a(DocumentsContract.buildDocumentUriUsingTree(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", documentPath), documentPath));
        }
    }
}
