/*
 * Cancellable that never reports cancellation, for uploads run to completion.
 */
package baidu.netdisk;

import app.filemanager.util.Cancellable;

public final class NeverCancelled implements Cancellable {
    @Override
    public final boolean isCancelled() {
        return false;
    }
}
