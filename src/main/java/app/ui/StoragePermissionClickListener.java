/*
 * Responds to a permission dialog's positive button by requesting a permission group chosen by
 * action: storage for 0, location for 1 and microphone for any other value. Storage on Android R
 * and later opens the all-files-access settings, falling back step by step; on earlier versions it
 * either requests WRITE_EXTERNAL_STORAGE or, after an earlier request with no rationale due, sends
 * the user to the app's details screen.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;


import androidx.core.app.ActivityCompat;
import external.ExternalAppUtils;
import settings.AppSettings;

public final class StoragePermissionClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final Activity activity;

    public StoragePermissionClickListener(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface d, int p) {
        switch (action) {
            case 0 -> {
                Activity a = activity;
                // The dialog is cancelled before any settings screen or request opens.
                d.cancel();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        // The first attempt targets this package's own settings page; if it
                        // throws, the general all-files screen is tried, then the app details
                        // page.
                        Intent i = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setData(Uri.parse(String.format("package:%s", a.getPackageName())));
                        a.startActivity(i);
                    } catch (Exception e) {
                        try {
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            a.startActivity(i);
                        } catch (Exception ex) {
                            ExternalAppUtils.openAppDetails(a, a.getPackageName(), false);
                        }
                    }
                } else {
                    AppSettings.PermissionState state = AppSettings.getInstance().storagePermission;
                    if (state.wasRequested()) {
                        // Asked before and no rationale to show: open the app's details instead
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                || !ActivityCompat.shouldShowRequestPermissionRationale(a, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            ExternalAppUtils.openAppDetails(a, a.getPackageName(), false);
                            return;
                        }
                    }
                    // Marked before the request so the next click can tell that the user was
                    // already asked.
                    state.markRequested();
                    // Request codes 123, 124 and 125 let the activity's permission-result callback
                    // tell the three requests apart.
                    ActivityCompat.requestPermissions(a, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
                }
            }
            case 1 -> ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 124);
            default -> ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 125);
        }
    }
}
