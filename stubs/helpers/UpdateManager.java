package helpers;

import android.content.Context;

import tasks.PendingTask;

/**
 * Stand-in for Google Play's in-app update manager. Update information comes from the Play Store
 * app, which this build has not, so every query fails the way the real manager fails on a
 * device without the Play Store.
 */
public final class UpdateManager {
    public final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /** The outcome of a store answer would be whether an update is available (a Boolean). */
    public PendingTask getUpdateInfo() {
        return PendingTask.failed(new IllegalStateException(
                "In-app update is not available: the Play Store app is not installed."));
    }
}
