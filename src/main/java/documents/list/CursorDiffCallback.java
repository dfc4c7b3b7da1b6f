/*
 * Lets DiffUtil compare two snapshots of a document list, each counted as an optional header row,
 * the cursor rows and a list of extra items. Each adapter position is shifted by headerOffset to
 * reach a cursor row. A position that maps to no cursor row, such as the header or one past the
 * last row, never matches anything. Rows are matched by document_id first, and matched rows are
 * then compared field by field. Both methods move the cursors, so each cursor is left at the last
 * row read.
 */
package documents.list;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import model.DocumentInfo;

public final class CursorDiffCallback extends DiffUtil.Callback {

    public final Cursor oldCursor;
    public final Cursor newCursor;
    public final List<ListItem> oldItems;
    public final List<ListItem> newItems;
    public final boolean hasHeader;
    /**
     * Is 1 when a header row takes adapter position 0, else 0. It is subtracted from every
     * position before the cursor is read.
     */
    public final int headerOffset;
    
    public CursorDiffCallback(Cursor oldCursor, Cursor newCursor, ArrayList<ListItem> oldItems, ArrayList<ListItem> newItems, boolean hasHeader) {
        super();
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.oldItems = oldItems;
        this.newItems = newItems;
        this.hasHeader = hasHeader;
        this.headerOffset = hasHeader ? 1 : 0;
    }

    // Compares name, size, flags and modification time of both documents.
    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        // Example: with a header, old position 3 reads cursor row 2, while position 0 gives -1 and
        // leaves oldDoc null.
        final int oldCursorPos = oldItemPosition - this.headerOffset;
        DocumentInfo oldDoc = null;
        if (this.oldCursor != null && oldCursorPos >= 0 && oldCursorPos < this.oldCursor.getCount()) {
            this.oldCursor.moveToPosition(oldCursorPos);
            oldDoc = DocumentInfo.fromCursor(this.oldCursor);
        }
        final int newCursorPos = newItemPosition - this.headerOffset;
        DocumentInfo newDoc = null;
        if (this.newCursor != null && newCursorPos >= 0 && newCursorPos < this.newCursor.getCount()) {
            this.newCursor.moveToPosition(newCursorPos);
            newDoc = DocumentInfo.fromCursor(this.newCursor);
        }
        boolean sameContent;
        // A side with no readable cursor row makes the contents count as different.
        if (oldDoc != null && newDoc != null) {
            // Names are compared null-safely. The numeric fields are then checked in order, and
            // the first difference ends the comparison.
            if (TextUtils.equals(oldDoc.displayName, newDoc.displayName)) {
                if (oldDoc.size != newDoc.size) {
                    sameContent = false;
                }
                else if (oldDoc.flags != newDoc.flags) {
                    sameContent = false;
                }
                else if (oldDoc.lastModified != newDoc.lastModified) {
                    sameContent = false;
                }
                else {
                    sameContent = true;
                }
            }
            else {
                sameContent = false;
            }
        }
        else {
            sameContent = false;
        }
        return sameContent;
    }

    // Compares the document ids at both positions.
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        String oldDocId = null;
        int oldCursorPos = oldItemPosition - this.headerOffset;
        if (this.oldCursor != null && oldCursorPos >= 0 && oldCursorPos < this.oldCursor.getCount()) {
            this.oldCursor.moveToPosition(oldCursorPos);
            oldDocId = DocumentInfo.getCursorString(this.oldCursor, "document_id");
        }

        String newDocId = null;
        int newCursorPos = newItemPosition - this.headerOffset;
        if (this.newCursor != null && newCursorPos >= 0 && newCursorPos < this.newCursor.getCount()) {
            this.newCursor.moveToPosition(newCursorPos);
            newDocId = DocumentInfo.getCursorString(this.newCursor, "document_id");
        }
        boolean sameId;
        // A null id or a position outside the cursor never matches, so such positions are always
        // treated as one item removed and another inserted.
        if (oldDocId != null && newDocId != null) {
            sameId = TextUtils.equals(oldDocId, newDocId);
        }
        else {
            sameId = false;
        }
        return sameId;
    }

    // Size of the new list.
    @Override
    public int getNewListSize() {
        final List<ListItem> newItems = this.newItems;
        final Cursor newCursor = this.newCursor;
        // Counts the extra items, plus the header row if any, plus the cursor rows; a null cursor
        // adds nothing. Example: 2 items, a header and 10 rows give 13.
        int size = newItems.size();
        if (this.hasHeader) {
            ++size;
        }
        if (newCursor != null) {
            size += newCursor.getCount();
        }
        return size;
    }

    // Size of the old list.
    @Override
    public int getOldListSize() {
        final List<ListItem> oldItems = this.oldItems;
        final Cursor oldCursor = this.oldCursor;
        // Uses the same count as getNewListSize, taken from the old snapshot.
        int size = oldItems.size();
        if (this.hasHeader) {
            ++size;
        }
        if (oldCursor != null) {
            size += oldCursor.getCount();
        }
        return size;
    }
}
