/*
 * The array field starts null until a subclass assigns it.
 */
package common;

/** Base of the fixed-size int tables: the table's cells, sized by each subclass. */
public class IntTableBase {
    public int[] data;
}
