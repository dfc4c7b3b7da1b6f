/*
 * Splits an archive document id into the archive's id and the inner path, and stores each part
 * under two field names. parse and split throw on ids without the separator. isArchiveDocument and
 * its two aliases only test whether the separator is there.
 */
package docid;

/**
 * A document id inside an archive, split at its last separator: the id of the archive (itself an
 * archive entry when archives nest) and the entry's path inside it.
 */
public final class DialogConfirmDeleteBinding {
    public final Object archiveId;
    public final Object path;
    /** The same two parts under the names the path bar reads. */
    public final Object first;
    public final Object second;

    public DialogConfirmDeleteBinding(String archiveId, String path) {
        this.archiveId = archiveId;
        this.path = path;
        this.first = archiveId;
        this.second = path;
    }

    public static DialogConfirmDeleteBinding parse(String documentId, char separator) {
        // The id is split at the last separator. With '#', the id "a#b.zip#c.txt" gives archiveId
        // "a#b.zip" and path "c.txt".
        int at = documentId.lastIndexOf(separator);
        // An id with no separator cannot be split and is rejected.
        if (at < 0) throw new IllegalArgumentException("Not an archive document: " + documentId);
        return new DialogConfirmDeleteBinding(documentId.substring(0, at), documentId.substring(at + 1));
    }

    public static boolean isArchiveDocument(String documentId, char separator) {
        // Null counts as not an archive document, whereas parse would throw a NullPointerException
        // on it.
        return documentId != null && documentId.indexOf(separator) >= 0;
    }

    /**
     * Same as parse; kept under a second name.
     */
    public static DialogConfirmDeleteBinding split(String documentId, char separator) {
        return parse(documentId, separator);
    }

    public static boolean containsSeparator(String documentId, char separator) {
        return isArchiveDocument(documentId, separator);
    }

    public static boolean containsChar(String documentId, char separator) {
        return isArchiveDocument(documentId, separator);
    }
}
