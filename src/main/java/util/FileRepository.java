package util;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.filemanager.util.StoragePaths;

import com.zenvevan.file.manager.FileApp;

import documentprovider.DocId;

import saf.DocumentTreeRoot;

import storage.DocumentFile;

/**
 * Finds the documents of the sandboxed folders (such as Android/data) that the app reaches
 * through a persisted tree grant of the system's storage provider. A document id is
 * "sandboxId\u0001subPath"; FileApp holds one repository.
 */
public final class FileRepository {
    /** The existing document of the id, or null when it is gone or its tree is not granted. */
    public DocumentFile findDocument(Context context, String documentId) {
        Context app = context != null ? context : FileApp.instance;
        DocId id = DocId.DocIdParser.parse(documentId);
        String treePath = StoragePaths.rootPath + "/" + id.getDocPath();
        if (!DocumentTreeRoot.DocumentUris.hasPersistedPermission(app, treePath)) {
            return null;
        }
        String path = StoragePaths.rootPath + "/" + id.toPath();
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents",
                DocumentTreeRoot.DocumentUris.toDocumentPath(treePath));
        DocumentFile document = DocumentFile.fromUri(app, DocumentsContract.buildDocumentUriUsingTree(tree,
                DocumentTreeRoot.DocumentUris.toDocumentPath(path)));
        return document.exists() ? document : null;
    }
}
