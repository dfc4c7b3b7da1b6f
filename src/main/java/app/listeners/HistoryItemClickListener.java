/*
 * Item-click handler whose meaning depends on dataType, which also sets what owner and data must
 * hold. Type 0 reopens a saved record in the browser, type 1 runs a runnable picked by list
 * position, and any other type defers to PrivacySettingsFragment. Owner and data are cast on each
 * click, so if they do not match dataType a ClassCastException is thrown at that point.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvonor.browser.activity.BrowserActivity;
import com.velvonor.browser.fragment.PrivacySettingsFragment;
import com.zenvevan.file.manager.R;

import browser.BrowserRecord;

import java.util.List;

public final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    public final View.OnCreateContextMenuListener owner;
    public final Object data;
    public final int dataType;

    public HistoryItemClickListener(View.OnCreateContextMenuListener owner, Object data, int dataType) {
        this.dataType = dataType;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
        switch (dataType) {
            case 0: {
                // Type 0: owner is the browser activity and data is a list of BrowserRecord. The
                // URL is read from the clicked row's record_item_time text view.
                BrowserActivity activity = (BrowserActivity) owner;
                List records = (List) data;
                final String urlString = ((TextView) arg1.findViewById(R.id.record_item_time)).getText().toString();
                // Finds the first record with that URL and type 0, 1 or 2, then makes the web
                // view's JavaScript and color-mode switches match that record's two flags before
                // loading. If no record matches, the current switches are kept.
                for (int n = 0; n < records.size(); n++) {
                    BrowserRecord record = (BrowserRecord) records.get(n);
                    if (record.url.equals(urlString) &&
                            (record.type == 2 || record.type == 1 || record.type == 0)) {
                        boolean disableJavaScript = record.flagOne;
                        if (disableJavaScript != activity.webView.javaScript) {
                            activity.webView.toggleJavaScript(false);
                        }
                        boolean disableColorMode = record.flagTwo;
                        if (disableColorMode != activity.webView.colorMode) {
                            activity.webView.toggleColorMode();
                        }
                        break;
                    }
                }

                // The URL loads whether or not a record matched.
                activity.webView.loadUrl(urlString);


                break;
            }

            // Type 1: owner is the dialog showing the list and data holds one Runnable per row.
            // The dialog is cancelled before the runnable at the clicked position runs, so the
            // action starts with the dialog closed.
            case 1: {
                Dialog dia = (AlertDialog) owner;
                List runnables = (List) data;
                dia.cancel();
                ((Runnable) runnables.get(arg2)).run();
                break;
            }

            default:
                // Every other type passes the click unchanged to the fragment given as owner, with
                // data as its dialog.
                PrivacySettingsFragment.handleItemClick((PrivacySettingsFragment) owner, (AlertDialog) data, arg0, arg1, arg2, arg3);
                break;
        }
    }
}
