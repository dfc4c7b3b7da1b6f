/*
 * Stores rows as Object arrays in insertion order, while AbstractCursor keeps the current position
 * that moveTo calls change. Every typed getter reads the cell at that position through value() and
 * converts it, so a row is read only after the cursor has been moved onto it.
 */
package cursor;

import android.database.AbstractCursor;

import java.util.ArrayList;

/**
 * The in-memory cursor the document providers answer with: fixed columns, rows added with
 * newRow().add(value, column), values read back as the types asked for.
 */
public class DocumentCursor extends AbstractCursor {
    private final String[] columns;
    /**
     * One array per row, each as long as columns.
     */
    private final ArrayList<Object[]> rows = new ArrayList<>();

    public DocumentCursor(String[] columns) {
        this.columns = columns;
    }

    /** A new empty row at the end; columns it doesn't set stay null. */
    public RowBuilder newRow() {
        // A null at every index until add() fills a column.
        Object[] row = new Object[columns.length];
        rows.add(row);
        return new RowBuilder(row);
    }

    /** Fills one row by column name; names the cursor doesn't have are skipped. */
    public final class RowBuilder {
        private final Object[] row;

        RowBuilder(Object[] row) {
            this.row = row;
        }

        /**
         * Checks every column name, so a name that appears twice gets the value in both places;
         * returns the builder so calls can be chained.
         */
        public RowBuilder add(Object value, String column) {
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].equals(column)) {
                    row[i] = value;
                }
            }
            return this;
        }
    }

    private Object value(int column) {
        // Column indexes outside 0 to columns.length - 1 throw.
        if (column < 0 || column >= columns.length) {
            throw new IndexOutOfBoundsException("column " + column);
        }
        // Before the first move the position is -1, so reading without moving throws.
        if (getPosition() < 0 || getPosition() >= rows.size()) {
            throw new IndexOutOfBoundsException("row " + getPosition());
        }
        return rows.get(getPosition())[column];
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public String[] getColumnNames() {
        // The constructor's array itself, not a copy.
        return columns;
    }

    @Override
    public String getString(int column) {
        Object value = value(column);
        return value == null ? null : value.toString();
    }

    @Override
    public short getShort(int column) {
        // Narrowing drops high bits: a stored 70000 reads back as 4464.
        return (short) getLong(column);
    }

    @Override
    public int getInt(int column) {
        return (int) getLong(column);
    }

    @Override
    public long getLong(int column) {
        Object value = value(column);
        if (value == null) {
            return 0;
        }
        // Strings are parsed, so "42" gives 42 and text that is not a number throws
        // NumberFormatException; a stored 2.9 truncates to 2.
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    @Override
    public float getFloat(int column) {
        return (float) getDouble(column);
    }

    @Override
    public double getDouble(int column) {
        Object value = value(column);
        if (value == null) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    }

    @Override
    public int getType(int column) {
        Object value = value(column);
        if (value == null) {
            return FIELD_TYPE_NULL;
        }
        // Float and Double count as float, any other Number as integer; everything else except
        // byte[], such as Boolean, reports as a string.
        if (value instanceof Float || value instanceof Double) {
            return FIELD_TYPE_FLOAT;
        }
        if (value instanceof Number) {
            return FIELD_TYPE_INTEGER;
        }
        return value instanceof byte[] ? FIELD_TYPE_BLOB : FIELD_TYPE_STRING;
    }

    @Override
    public byte[] getBlob(int column) {
        // A null cell gives null; any other non-byte[] value throws ClassCastException.
        return (byte[]) value(column);
    }

    @Override
    public boolean isNull(int column) {
        return value(column) == null;
    }
}
