/*
 * Checks storage access and, when it is missing, shows a warning dialog whose OK button starts the
 * storage request through StoragePermissionClickListener with action 0.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.zenvevan.file.manager.R;

import app.listeners.DialogDismissListener;
import builders.DialogBuilder;
import androidx.core.content.ContextCompat;

public final class StoragePermissionHelper {

    public static boolean hasStoragePermission(Context context) {
        // From R on, storage counts as granted only with all-files access; earlier, read and write
        // must both be granted, 0 being PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readPermission = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
            int writePermission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            return readPermission == 0 && writePermission == 0;
        }
    }

    public static void showStoragePermissionDialog(Activity activity) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setIcon(R.drawable.libbrs_icon_alert);
        builder.setTitleRes(R.string.libbrs_app_warning);
        builder.setMessageRes(R.string.libbrs_app_permission);
        builder.setPositiveButton(android.R.string.ok, new StoragePermissionClickListener(activity, 0));
        // Cancel is handled by DialogDismissListener with 3; the icon is tinted after show so its
        // view exists.
        builder.setNegativeButton(android.R.string.cancel, new DialogDismissListener(3));
        AlertDialog dialog = builder.create();
        dialog.show();
        BrowserUtils.tintDialogIcon(activity, dialog);
    }
}
