/*
 * Tells the system the activity is fully drawn once its first content has loaded, and does so only
 * for kind 1 and only if the activity is still alive.
 */
package runnables;

import android.app.Activity;

/**
 * Posted after a screen's first content has loaded (kind 1): tells the system the activity is
 * fully drawn, unless it is already going away.
 */
public final class FinishRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public FinishRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The target must be an Activity, whatever the kind, or this cast throws.
        Activity activity = (Activity) target;
        // An activity that is finishing or destroyed is skipped, since reporting for a screen that
        // is going away is pointless.
        if (kind == 1 && !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                // A SecurityException from the report is caught, so this posted task cannot crash
                // the app.
                activity.reportFullyDrawn();
            } catch (SecurityException ignored) {
            }
        }
    }
}
