/*
 * Holds the column lists and depth values used to query the file store, plus readers that fetch a
 * named column from the current cursor row and fall back to a default instead of failing.
 */
package app.cache.sync;

import android.database.Cursor;
import android.text.TextUtils;

public final class CursorUtils {
    public static String[] basicColumns;
    public static String[] fullColumns;
    /**
     * Each value drives one size query in PathTreeBuilder, in this order.
     */
    public static int[] depthLevels = {1, 2, 3, 4, 5, 6, 1000};

    static {
        String[] strArr = {"path", "name", "lastModified"};
        basicColumns = strArr;
        // fullColumns reuses the three basic names in the same order and adds size, so size is the
        // only extra column.
        fullColumns = new String[]{strArr[0], strArr[1], strArr[2], "size"};
    }

    /**
     * Gives null for an empty column name and for a column the cursor lacks; otherwise gives the
     * cursor's own string for the current row.
     */
    public static String getString(Cursor cursor, String str) {
        if (!TextUtils.isEmpty(str)) {
            int columnIndex = cursor.getColumnIndex(str);
            if (columnIndex != -1) {
                return cursor.getString(columnIndex);
            }
            return null;
        }
        return null;
    }

    /**
     * Same lookup as getString, but an empty name or absent column yields 0, which callers store
     * as a size or timestamp.
     */
    public static long getLong(Cursor cursor, String str) {
        if (!TextUtils.isEmpty(str)) {
            int columnIndex = cursor.getColumnIndex(str);
            if (columnIndex != -1) {
                return cursor.getLong(columnIndex);
            }
            return 0;
        }
        return 0;
    }
}
