/*
 * Logs every failed check. It shows a short toast only for checks the user started, and only while
 * the activity is still available.
 */
package listeners;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.zenvevan.file.manager.R;

import tasks.FailureListenerEntry;
import util.ActivityUtils;

/** Reports a failed update check, to the user only when the user asked for the check. */
public final class UpdateFailureListener implements FailureListenerEntry.OnFailure {
    private final Activity activity;
    private final boolean manualCheck;

    public UpdateFailureListener(Activity activity, boolean manualCheck) {
        this.activity = activity;
        this.manualCheck = manualCheck;
    }

    @Override
    public void onFailure(Exception failure) {
        // The failure is logged whether or not the user is told.
        Log.w("UpdateCheck", "update check failed", failure);
        // Background checks and unavailable activities both skip the toast, so it is never shown
        // over a screen that is gone.
        if (manualCheck && !ActivityUtils.isActivityUnavailable(activity)) {
            Toast.makeText(activity, R.string.failed, Toast.LENGTH_SHORT).show();
        }
    }
}
