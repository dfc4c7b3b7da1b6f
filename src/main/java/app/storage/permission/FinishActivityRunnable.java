/*
 * Closes the given activity only if shouldFinish was true at construction, and otherwise does
 * nothing; showPermissionDialog passes one instance to both its cancel button and its cancel
 * listener.
 */
package app.storage.permission;

import android.app.Activity;

public final class FinishActivityRunnable implements Runnable {
    public final Activity activity;
    public final boolean shouldFinish;

    public FinishActivityRunnable(boolean shouldFinish, Activity activity) {
        this.shouldFinish = shouldFinish;
        this.activity = activity;
    }

    @Override
    public final void run() {
        boolean shouldFinish = this.shouldFinish;
        Activity activity = this.activity;
        if (shouldFinish) {
            activity.finish();
        }
    }
}
