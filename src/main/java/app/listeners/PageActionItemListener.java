/*
 * Handles a choice from the action list shown for a link. The list dialog is cancelled first, and
 * the clicked position then opens the URL in a new tab in one of three ways, shares it, opens it
 * with another app, saves it, or passes the link to the activity. Positions outside 0 to 6 only
 * close the list.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.velvonor.browser.activity.BrowserActivity;
import com.zenvevan.file.manager.R;

import app.dialogs.BrowserDialogDismissListener;
import builders.DialogBuilder;
import app.ui.BrowserUtils;
import app.ui.SaveFileClickListener;
import datauri.DataUri;

public final class PageActionItemListener implements AdapterView.OnItemClickListener {
    public final BrowserActivity activity;
    public final AlertDialog dialog;
    public final String url;
    public final String title;

    public PageActionItemListener(final BrowserActivity activity, final AlertDialog dialog, final String url, final String title) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
        this.title = title;
    }

    public final void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {


        dialog.cancel();
        BrowserActivity activity = this.activity;
        // Positions 0 to 2 differ only in the two flags passed to openTab. Each uses the app name
        // as the tab title and an empty last argument.
        switch (arg2) {
            case 0:
                activity.openTab(activity.getString(R.string.libbrs_app_name), url, true, false, "");
                break;

            case 1:
                activity.openTab(activity.getString(R.string.libbrs_app_name), url, false, false, "");
                break;

            case 2:
                activity.openTab(activity.getString(R.string.libbrs_app_name), url, true, true, "");
                break;

            case 3:
                BrowserUtils.shareText(activity, "", url);
                break;

            case 4:
                // Position 4 wraps an ACTION_VIEW intent in a system chooser, so the user picks
                // the app even when a default handler is set.
                Intent x = new Intent(Intent.ACTION_VIEW);
                x.setData(Uri.parse(url));
                activity.startActivity(Intent.createChooser(x, activity.getString(R.string.libbrs_menu_open_with)));

                break;

            case 5:
                // Position 5: a data: URI is decoded here and saved from its own bytes, while any
                // other URL goes to the general save-as dialog.
                if (url.startsWith("data:")) {
                    final DataUri resource = new DataUri(url);
                    final BrowserActivity browser = activity.activityContext;
                    final byte[] conte = (byte[]) resource.bytes;
                    final String filename = (String) resource.fileName;


                    final DialogBuilder dlg = new DialogBuilder(browser);
                    View view = View.inflate(browser, R.layout.libbrs_dialog_edit_extension, null);
                    final EditText filet = view.findViewById(R.id.dialog_edit_1);
                    final EditText exte = view.findViewById(R.id.dialog_edit_2);
                    // The name field gets the text before the first dot, and the extension field
                    // gets the text from the last dot on, dot included. For example,
                    // "archive.tar.gz" gives "archive" and ".gz".
                    filet.setText(filename.substring(0, filename.indexOf(".")));
                    String ext = filename.substring(filename.lastIndexOf("."));
                    // An extension longer than eight characters, counting the dot, is not
                    // prefilled.
                    if (ext.length() <= 8) {
                        exte.setText(ext);
                    }
                    dlg.setView(view);
                    dlg.withTitle(R.string.libbrs_menu_save_as);
                    String message = resource.toString();
                    dlg.setMessage(message);
                    dlg.setIcon(R.drawable.libbrs_icon_alert);
                    // OK hands both fields, the decoded bytes and the list dialog to
                    // SaveFileClickListener. Cancel uses BrowserDialogDismissListener with code 2.
                    dlg.setPositiveButton(android.R.string.ok, new SaveFileClickListener(filet, exte, browser, conte, dialog));
                    dlg.setNegativeButton(android.R.string.cancel, new BrowserDialogDismissListener(dlg, 2));
                    final AlertDialog dia = dlg.create();
                    dia.show();
                    // The icon is tinted after create and show, once the dialog exists.
                    BrowserUtils.tintDialogIcon(browser, dia);

                } else {

                    BrowserUtils.showSaveAsDialog(dialog, activity.activityContext, url);
                }
                break;

            case 6:
                // Position 6 hands the title and URL to the activity's onLinkAction.
                activity.onLinkAction(title, url);
                break;

            default:
                break;
        }
    }
}
