/*
 * IntTableBase whose data array has 28 entries when given 1 and 60 for any other value, all zero
 * at creation.
 */
package app.tables;

import common.IntTableBase;

public final class MediumIntTable extends IntTableBase {
    public MediumIntTable(int i) {
        super();
        if (i != 1) {
            this.data = new int[60];
        } else {
            this.data = new int[28];
        }
    }
}
