/*
 * Receives the cursor that query passes it, once for each row, already moved onto that row.
 */
package app.scan;

import android.database.Cursor;

public interface CursorConsumer {
    void accept(Cursor cursor);
}
