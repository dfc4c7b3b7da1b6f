/*
 * Contract for a backend that serves documents by id. It reports metadata and child listings as
 * DocumentCursor rows, opens content as file descriptors under a CancellationSignal, tests parent
 * and child links between ids, and forgets individual documents. Ids it cannot resolve are
 * signalled by FileNotFoundException, and the owner closes the backend through Closeable.
 */
package dalretec;

import android.content.res.AssetFileDescriptor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.FileNotFoundException;

import cursor.DocumentCursor;

public interface DocumentsBackend extends Closeable {
    void forgetDocument(String documentId);

    AssetFileDescriptor openAssetFile(String documentId, CancellationSignal signal) throws FileNotFoundException;

    ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal, String rootId) throws FileNotFoundException;

    DocumentCursor queryChildDocuments(String parentDocumentId, String sortOrder, String[] columns) throws FileNotFoundException;

    DocumentCursor queryDocument(String documentId, String extraData, String[] columns) throws FileNotFoundException;

    String getDocumentType(String documentId) throws FileNotFoundException;

    boolean isChildDocument(String parentDocumentId, String documentId);
}
