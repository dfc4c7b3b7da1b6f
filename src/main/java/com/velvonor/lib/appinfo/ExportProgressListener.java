/*
 * Drives the export progress dialog while a copy runs. It writes the copied and total sizes into
 * the dialog message, reports completion through the activity's actions and dismisses the dialog,
 * or shows a failure toast. isCancelled lets the copier poll the dialog's cancel flag. The UI
 * steps are skipped when s0_2.O(activity) is true or the dialog's state is already saved.
 */
package com.velvonor.lib.appinfo;

import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.s0_2;

import com.zenvevan.file.manager.R;

import format.FileSizeFormatter;

public final class ExportProgressListener implements AppInfoShareHandler.CopyListener {
    public final AppInfoActivity activity;
    public final AppInfoActivity.ExportProgressDialog dialog;
    public final String filePath;
    /**
     * Holds the formatted total size, computed on the first progress call and reused after that,
     * because FileCopyTask sets its total only once per copy.
     */
    public String progressText;

    public ExportProgressListener(AppInfoActivity appInfoActivity, AppInfoActivity.ExportProgressDialog progressDialog, String str) {
        this.activity = appInfoActivity;
        this.dialog = progressDialog;
        this.filePath = str;
    }

    public final void onCopyFailed() {
        AppInfoActivity appInfoActivity = this.activity;
        if (!s0_2.O(appInfoActivity) && !this.dialog.isStateSaved()) {
            this.dialog.dismiss();
            Toast.makeText(appInfoActivity, R.string.appi_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public final boolean isCancelled() {
        return this.dialog.cancelled || s0_2.O(this.activity);
    }

    public final void onProgress(long copied, long total) {
        AppInfoActivity appInfoActivity = this.activity;
        if (s0_2.O(appInfoActivity) || this.dialog.isStateSaved()) {
            return;
        }
        if (this.progressText == null) {
            this.progressText = FileSizeFormatter.format(total);
        }
        // The message is the formatted copied size, a slash, then the cached total.
        String progress = FileSizeFormatter.format(copied) + "/" + this.progressText;
        if (this.dialog.getDialog() != null && this.dialog.getDialog().isShowing() && !this.dialog.isStateSaved()) {
            AppInfoActivity.ExportProgressDialog progressDialog = this.dialog;
            progressDialog.message = progress;
            AlertDialog alertDialog = (AlertDialog) progressDialog.getDialog();
            if (alertDialog != null && alertDialog.isShowing()) {
                String text = progressDialog.message;
                alertDialog.setMessage(text);
            }
        }
        // Completion is recognised only when copied equals total exactly. A last report that
        // misses the total leaves the dialog open and onExported uncalled.
        if (copied == total && !s0_2.O(appInfoActivity) && !this.dialog.isStateSaved()) {
            appInfoActivity.actions.onExported(appInfoActivity, this.filePath);
            this.dialog.dismiss();
        }
    }
}
