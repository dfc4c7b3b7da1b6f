/*
 * Dialog button handler that runs one of eight actions chosen by kind, each casting target to the
 * type it needs. The actions are: open the system downloads screen, pass the click to
 * CleanSettingsPrefFragment.confirmDeleteNow or to ShareHelper.onConfirmClick, request camera
 * permission, cancel a file pick, finish the splash screen, dismiss a progress dialog, or open an
 * app from its permissions page. Because target is cast per kind, passing the wrong object for a
 * kind throws ClassCastException on click.
 */
package app.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.velvonor.browser.activity.BrowserActivity;
import com.velvonor.browser.fragment.CleanSettingsPrefFragment;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.picker.FileChooserActivity;
import com.zenvevan.file.manager.splash.SplashActivity;

import app.progress.ProgressDialogFragment;
import app.share.ShareHelper;
import appinfo.ui.PermissionsTab2;
import external.ExternalAppUtils;

public final class MultiActionDialogListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int kind;

    public MultiActionDialogListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {

        switch (kind) {

            // Kind 0: target is the browser. If no app handles the downloads intent, a short
            // failure toast is shown on the activity context and the exception does not escape.
            case 0: {
                BrowserActivity browser = (BrowserActivity)target;
                try {
                    browser.startActivity(new Intent("android.intent.action.VIEW_DOWNLOADS"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(browser.activityContext, R.string.bu_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case 1:
                CleanSettingsPrefFragment.confirmDeleteNow((Context)target, d, which);
                break;

            case 2:
                ShareHelper.onConfirmClick((ShareHelper)target, d, which);
                break;

            case 3:
                // Kind 3 asks for CAMERA with request code 126. The answer arrives in the target
                // activity's permission result callback, which must check for that code.
                androidx.core.app.ActivityCompat.requestPermissions((Activity)target, new String[]{"android.permission.CAMERA"}, 126);
                break;

            case 4: {
                // Kind 4 only sets the result to canceled and does not finish the chooser, so the
                // caller receives that result once the chooser finishes.
                FileChooserActivity chooser = (FileChooserActivity)target;
                chooser.setResult(Activity.RESULT_CANCELED);
                break;
            }

            case 5: {
                SplashActivity splash = (SplashActivity)target;
                splash.finish();
                break;
            }

            case 6: {
                ProgressDialogFragment fragment = (ProgressDialogFragment)target;
                fragment.dismiss();
                break;
            }

            default: {
                // Any other kind: target is a permission row's view holder. The package name is
                // taken from the owning fragment's tab title, that app is opened with the flag
                // true, and then the dialog is dismissed.
                PermissionsTab2.PermissionsFragment.PermissionsAdapter.PermissionViewHolder holder =
                                (PermissionsTab2.PermissionsFragment.PermissionsAdapter.PermissionViewHolder) target;
                Context context = holder.adapter.fragment.requireContext();
                String pkgName = holder.adapter.fragment.tab.title;
                ExternalAppUtils.openApp(context, pkgName, true);
                d.dismiss();
                break;
            }
        }
    }
}
