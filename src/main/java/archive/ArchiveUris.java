/*
 * Static helper that turns an archive's document URI and an entry path into a DocumentsContract
 * URI for that entry.
 */
package archive;

import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Document URIs of entries inside an archive document. An entry's document id is the archive's
 * document id, the separator '\0', then the entry's path in the archive (as the providers'
 * archive helper reads it).
 */
public final class ArchiveUris {
    private ArchiveUris() {
    }

    /**
     * The URI of the entry at entryPath in the archive that archiveUri names: the entry's own
     * document URI when document is true, else the URI listing its children.
     */
    public static Uri buildEntryUri(Uri archiveUri, String entryPath, boolean document) {
        // For archive document id A and path dir/x.txt, the entry id is A, one NUL character, then
        // dir/x.txt.
        String entryId = DocumentsContract.getDocumentId(archiveUri) + '\0' + entryPath;
        // Reusing the archive's authority sends the entry URI to the same provider that serves the
        // archive.
        String authority = archiveUri.getAuthority();
        return document ? DocumentsContract.buildDocumentUri(authority, entryId)
                : DocumentsContract.buildChildDocumentsUri(authority, entryId);
    }
}
