/*
 * IntTableBase whose data array has 17 entries when given 1 and 20 for any other value, all zero
 * at creation.
 */
package app.tables;

import common.IntTableBase;

public final class SmallIntTable extends IntTableBase {
    public SmallIntTable(int i) {
        super();
        if (i != 1) {
            this.data = new int[20];
        } else {
            this.data = new int[17];
        }
    }
}
