/*
 * IntTableBase with a fixed 299-entry data array, all zero at creation.
 */
package app.tables;

import common.IntTableBase;

public final class LargeIntTable extends IntTableBase {
    public LargeIntTable() {
        this.data = new int[299];
    }
}
