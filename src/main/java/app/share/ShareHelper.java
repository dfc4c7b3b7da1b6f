/*
 * Builds the share dialog for one page title and URL, and holds its click handlers. Tapping the
 * link copies it, OK opens the system chooser to send it, and Cancel closes the dialog. The
 * handlers are static and read the activity, title and URL from the helper they are given.
 */
package app.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zenvevan.file.manager.R;

import app.listeners.DismissOrActionListener;
import app.listeners.MultiActionDialogListener;
import app.ui.listeners.ActionClickListener2;

/**
 * The share dialog of a web page: shows the link, copies it when the link is tapped, and sends it
 * to another app on OK.
 */
public final class ShareHelper {
    public final Activity activity;
    public final String title;
    public final String url;

    public ShareHelper(Activity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    public AlertDialog show() {
        TextView link = new TextView(activity);
        link.setText(url);
        // The padding is in pixels, not dp: 48 on each side, 32 on top and none below.
        link.setPadding(48, 32, 48, 0);
        link.setOnClickListener(new ActionClickListener2(1, this, link));
        // The builder both creates and displays the dialog, and the dialog returned is already on
        // screen.
        return new AlertDialog.Builder(activity).setTitle(title).setView(link)
                .setPositiveButton(R.string.libbrs_menu_share_link, new MultiActionDialogListener(this, 2))
                .setNegativeButton(android.R.string.cancel, new DismissOrActionListener(2))
                .show();
    }

    /** A tap on the link copies it to the clipboard. */
    public static void handleClick(ShareHelper helper, View linkView, View clicked) {
        ClipboardManager clipboard = (ClipboardManager) helper.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is whatever the link view shows, which is the URL; the title becomes the
        // clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(helper.title, ((TextView) linkView).getText()));
        Toast.makeText(helper.activity, R.string.copyed_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    public static void onConfirmClick(ShareHelper helper, DialogInterface dialog, int which) {
        // A plain-text send with the title as the subject and the URL as the body.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, helper.title).putExtra(Intent.EXTRA_TEXT, helper.url);
        // The chooser lets the user pick the target app each time. The dialog closes only after
        // the chooser has been started.
        helper.activity.startActivity(Intent.createChooser(intent, helper.activity.getString(R.string.libbrs_menu_share_link)));
        dialog.dismiss();
    }

    public static void onCancelClick(DialogInterface dialog, int which) {
        // Unlike dismiss, cancel also triggers the dialog's cancel listener before closing it.
        dialog.cancel();
    }
}
