/*
 * Click handler that closes its dialog and, instead of asking for access at once, shows a snackbar
 * explaining why storage access is needed, with an uppercase retry action. The snackbar is
 * attached to the activity's content_view. Its action is wired to an OptionClickListener built
 * with request code 47 and the activity.
 */
package app.storage.permission;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import app.base.BaseActivity;
import com.zenvevan.file.manager.R;

import app.files.BillingConstants;
import app.prefs.AppSettings;
import player.controls.OptionClickListener;

public final class SnackbarRetryListener implements View.OnClickListener {

    public final BaseActivity activity;
    public final int requestCode;
    public final Dialog dialog;

    public SnackbarRetryListener(final Dialog dialog, final BaseActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
        requestCode = 47;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
        final BaseActivity activity = this.activity;
        final int requestCode = this.requestCode;
        final String msg = activity.getString(R.string.request_permission_des);
        final OptionClickListener clickListener = new OptionClickListener(requestCode, 1, activity);
        final String[] entries = BillingConstants.ENTRIES;
        final String actionText = activity.getString(R.string.action_retry).toUpperCase();
        // LENGTH_INDEFINITE keeps the message on screen until it is dismissed or replaced, rather
        // than timing out.
        final Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.content_view), msg, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(actionText, clickListener);
        // The accent color is applied by casting the snackbar view's first child to
        // SnackbarContentLayout, so this line depends on Material's snackbar layout.
        final int actionColor = AppSettings.getAccentColor();
        ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(actionColor);
        snackbar.show();
    }
}
