/*
 * Checks and requests broad storage access, choosing the mechanism with BuildFlags.isAtLeastR. On
 * that path, access means all-files management granted in system settings; otherwise it is the
 * runtime write permission. showPermissionDialog builds an alert whose grant button leads to
 * requestStoragePermission, and whose cancel listener may finish the activity. A stored preference
 * records that a runtime request was made, so later calls can send the user to the app details
 * page when the system prompt would no longer appear.
 */
package app.storage.permission;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import grant.GrantClickListener;
import app.dialogs.DialogClickListener;
import app.prefs.AppSettings;
import app.prefs.Prefs;
import external.ExternalAppUtils;
import config.BuildFlags;

public final class StoragePermissions {
    /**
     * Only index 0 is read here; the array form is what ActivityCompat.requestPermissions takes.
     */
    public static final String[] storagePermissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    public static boolean hasStoragePermission(final Context context) {
        boolean granted;
        if (BuildFlags.isAtLeastR) {
            granted = Environment.isExternalStorageManager();
        } else {
            // 0 is PackageManager.PERMISSION_GRANTED.
            granted = ContextCompat.checkSelfPermission(context, StoragePermissions.storagePermissions[0]) == 0;
        }
        return granted;
    }

    public static void showPermissionDialog(final Activity activity, final int requestCode, final boolean shouldFinish) {
        FinishActivityRunnable finishRunnable = new FinishActivityRunnable(shouldFinish, activity);
        Runnable requestRunnable = () -> requestStoragePermission(activity, requestCode);
        int flag = PermissionDialogFragment.DEFAULT_FLAG;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.missing_permission);
        builder.setMessage(R.string.fun_require_storage_permission_desc);
        builder.setPositiveButton(R.string.grant, new GrantClickListener(2, requestRunnable, activity))
                .setNegativeButton(android.R.string.cancel, new DialogClickListener(finishRunnable, 4))
                .setOnCancelListener(new CancelRunnableListener(finishRunnable)).create().show();
    }

    public static void requestStoragePermission(final Activity activity, final int requestCode) {
        if (BuildFlags.isAtLeastR) {
            // Opens the per-app all-files access screen with a result. If that fails, the general
            // all-files list is opened without a result, and as a last resort the app details
            // page.
            final Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION",
                    Uri.parse("package:com.zenvevan.file.manager"));
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (final ActivityNotFoundException | SecurityException e) {
                final Intent fallbackIntent = new Intent();
                fallbackIntent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                try {
                    activity.startActivity(fallbackIntent);
                } catch (final ActivityNotFoundException | SecurityException e2) {
                    ExternalAppUtils.openAppDetails(activity, "com.zenvevan.file.manager", false);
                }
            }
            return;
        }
        FileApp appContext = AppSettings.appContext;
        boolean hasRequestedBefore = Prefs.getBoolean("has_request_storage_permission", false);

        // After an earlier request, a false rationale means the system prompt will not show again,
        // so the user is sent to app details to grant access by hand.
        if (hasRequestedBefore) {
            String permission = storagePermissions[0];
            boolean shouldShowRationale = Build.VERSION.SDK_INT >= 23 && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

            if (!shouldShowRationale) {
                String packageName = "com.zenvevan.file.manager";
                ExternalAppUtils.openAppDetails(activity, packageName, false);
                return;
            }
        }

        // Set before each runtime request, so the first call always reaches the system prompt.
        Prefs.putBoolean("has_request_storage_permission", true);
        ActivityCompat.requestPermissions(activity, storagePermissions, requestCode);
    }
}
