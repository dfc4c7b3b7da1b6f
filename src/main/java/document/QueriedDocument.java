/*
 * Static-only holder whose Loader reads four columns of the cursor's current row. It passes them,
 * with the wrapper, to a TreeDocumentFile.
 */
package document;

import android.content.Context;
import android.database.Cursor;

import app.document.DocumentFileWrapper;
import app.document.DocumentNode;
import app.document.TreeDocumentFile;

/**
 * Tree documents whose name, type, time and size come from one provider query instead of a call
 * per property.
 */
public final class QueriedDocument {

    /**
     * No instances; only the nested Loader is used.
     */
    private QueriedDocument() {
    }

    /** Builds the snapshot from a cursor on the document's row (columns as queried by FileProvider). */
    public static final class Loader {

        private Loader() {
        }

        /** Null without a row, so the caller keeps the live wrapper. */
        public static DocumentNode load(Context context, DocumentFileWrapper wrapper, Cursor cursor) {
            // The cursor must already sit on the row, because this method never moves it. A fresh
            // cursor still at position -1 would fail on the first read.
            if (cursor == null || cursor.getCount() == 0) return null;
            // getColumnIndexOrThrow throws IllegalArgumentException when a column was not in the
            // query's projection.
            String name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
            int modifiedColumn = cursor.getColumnIndexOrThrow("last_modified");
            int sizeColumn = cursor.getColumnIndexOrThrow("_size");
            // Null cells stay null instead of becoming 0, so an unknown time or size is not read
            // as zero.
            Long modified = cursor.isNull(modifiedColumn) ? null : cursor.getLong(modifiedColumn);
            Long size = cursor.isNull(sizeColumn) ? null : cursor.getLong(sizeColumn);
            return new TreeDocumentFile(context, wrapper, name, mimeType, modified, size);
        }
    }
}
