/*
 * Extends FileSizeFormatter.ResultCallback with the success method onSaved.
 */
package callbacks;

import format.FileSizeFormatter;

/**
 * Told how saving an app's icon to the export folder ended: onSaved, or onFailed.
 */
public interface IconCallback extends FileSizeFormatter.ResultCallback {

    void onSaved();
}
