/*
 * Immutable value type for one bookmark row: a database id plus title, authority and document id.
 * equals and hashCode both cover all four fields, so bookmarks compare by content and can be kept
 * in hash-based collections.
 */
package bookmark;

import java.util.Objects;

public final class Bookmark {

    public final long dbId;

    public final String title;

    public final String authority;

    public final String documentId;

    public Bookmark(long dbId, String title, String authority, String docId) {
        this.dbId = dbId;
        this.title = title;
        this.authority = authority;
        this.documentId = docId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Bookmark)) {
            return false;
        }
        final Bookmark bookmark = (Bookmark) o;
        if (dbId != bookmark.dbId) {
            return false;
        }
        // The string fields are compared with Objects.equals, so two null values count as equal
        // here.
        if (!Objects.equals(this.title, bookmark.title)) {
            return false;
        }
        if (!Objects.equals(this.authority, bookmark.authority)) {
            return false;
        }
        if (!Objects.equals(this.documentId, bookmark.documentId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half; e.g. dbId
        // 0x100000002 XOR 1 is 0x100000003, which the int cast cuts to 3.
        int result = (int) (dbId ^ (dbId >>> 32));
        result = 31 * result + title.hashCode();
        result = 31 * result + authority.hashCode();
        result = 31 * result + documentId.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Bookmark(dbId=" + dbId + ", title=" + title + ", authority=" + authority + ", "
                + "docId=" + documentId + ')';
    }
}
