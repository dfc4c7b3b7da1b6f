/*
 * Turns the settings gathered on DialogBuilder into a real dialog. With indeterminate set, it
 * returns a spinner progress dialog tinted with the accent color; otherwise it returns an
 * AppCompat alert dialog. The spinner path uses only the message, the cancelable flag and the
 * dismiss listener, so titles, buttons and a custom view take effect only on the alert path.
 */
package app.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import app.prefs.AppSettings;

import views.TintedProgressDialog;

public final class AlertDialogBuilder extends DialogBuilder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public final Dialog create() {
        if (indeterminate) {
            TintedProgressDialog progress = new TintedProgressDialog(context);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.tintColor = AppSettings.getAccentColor();
            progress.setCancelable(cancelable);
            progress.setMessage(message);
            progress.setOnDismissListener(dismissListener);
            return progress;
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setCancelable(cancelable);
            // A button is added only when its label is non-empty, so an unset label leaves that
            // slot off and its listener goes unused; the same test decides whether the title is
            // shown.
            if (!TextUtils.isEmpty(positiveText)) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            if (!TextUtils.isEmpty(neutralText)) {
                builder.setNeutralButton(neutralText, neutralListener);
            }
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (customView != null) {
                builder.setView(customView);
            }
            builder.setOnDismissListener(dismissListener);
            return builder.create();
        }
    }
}
