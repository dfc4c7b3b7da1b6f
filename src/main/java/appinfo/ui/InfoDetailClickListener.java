/*
 * Click handler for a detail entry that keeps its title and message as string resource ids and
 * resolves them from the clicked view's context only at click time.
 */
package appinfo.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseDialogFragment;

/**
 * Opens a dialog titled "<title>: <summary>" with the message text. Its only button just dismisses
 * it.
 */
public final class InfoDetailClickListener implements View.OnClickListener {

    public final int titleRes;
    public final String summary;
    public final int messageRes;

    public InfoDetailClickListener(int titleRes, String summary, int messageRes) {
        this.titleRes = titleRes;
        this.summary = summary;
        this.messageRes = messageRes;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog d = new AlertDialog.Builder(v.getContext()).setTitle(v.getContext().getString(titleRes) + ": " + summary)
                .setMessage(v.getContext().getString(messageRes))
                .setNegativeButton(android.R.string.ok, null)
                .show();
        // Theming is applied to the dialog instance returned by show(), after it is already
        // displayed.
        BaseDialogFragment.applyDialogTheme(d);
    }
}
