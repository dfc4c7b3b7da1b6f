/*
 * Gives a storage-access document the queries of a java.io.File. Implementations supply the reads
 * and the listing, and exists and delete are derived here from them.
 */
package app.document;

import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.fragment.app.s0_2;

/**
 * One file or folder of a storage-access-framework tree, read like a java.io.File.
 */
public interface DocumentNode {
    boolean canRead();

    boolean canWrite();

    boolean isFile();

    boolean isDirectory();

    long lastModified();

    long length();

    String getName();

    Uri getUri();

    DocumentNode[] listFiles();

    /** A node that can still be read is there. */
    default boolean exists() {
        return canRead();
    }

    default boolean delete() {
        try {
            // Deletion goes through the document's own content URI; any thrown failure, such as a
            // provider that cannot delete, becomes false.
            return DocumentsContract.deleteDocument(s0_2.appContext.getContentResolver(), getUri());
        } catch (Exception e) {
            return false;
        }
    }
}
