/*
 * Adds nothing to IntTableBase, so its data array stays as the base class sets it.
 */
package app.tables;

import common.IntTableBase;

public final class EmptyIntTable extends IntTableBase {
}
