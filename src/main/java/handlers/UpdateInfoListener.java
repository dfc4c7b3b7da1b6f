/*
 * Receives a check result and treats it as a Boolean. It either opens this app's own store page or
 * shows a toast, after first making sure the activity is still usable.
 */
package handlers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zenvevan.file.manager.R;

import helpers.UpdateManager;
import tasks.SuccessListenerEntry;
import util.ActivityUtils;

/**
 * Acts on the update information of a check: a newer version opens the app's store page; none
 * is reported only when the user asked for the check.
 */
public final class UpdateInfoListener implements SuccessListenerEntry.OnSuccess {
    private final Activity activity;
    private final boolean manualCheck;
    private final UpdateManager manager;

    public UpdateInfoListener(Activity activity, boolean manualCheck, UpdateManager manager) {
        this.activity = activity;
        this.manualCheck = manualCheck;
        this.manager = manager;
    }

    /** The result tells whether an update is available. */
    @Override
    public void onSuccess(Object updateAvailable) {
        // Stops when ActivityUtils reports the activity unavailable, so nothing is started or
        // shown on it.
        if (ActivityUtils.isActivityUnavailable(activity)) return;
        // Boolean.TRUE.equals treats null and any non-Boolean result as no update.
        if (Boolean.TRUE.equals(updateAvailable)) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName()));
            // Unlike ExternalAppUtils.openAppMarket there is no web fallback; when no store app
            // can take the intent, the failed toast shows.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.failed, Toast.LENGTH_SHORT).show();
            }
        } else if (manualCheck) {
            Toast.makeText(activity, R.string.app_is_up_to_date, Toast.LENGTH_SHORT).show();
        }
    }
}
