/*
 * Handles item clicks in two browser dialog lists that share one host and dialog, chosen by kind.
 * The main-menu kind closes the dialog first, then acts through the host's BrowserActivity or
 * controller: find in page, panel, menu, downloads, settings, a restart prompt or bookmarks. The
 * other kind sets the current tab's mode through the tab controller and closes the dialog
 * afterwards.
 */
package app.ui.listeners;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import app.tasks3.SwitchRunnable;
import app.ui.BrowserUtils;
import com.velvonor.browser.activity.BrowserActivity;
import com.velvonor.browser.activity.SettingsActivity;
import com.zenvevan.file.manager.R;

/**
 * Kind 0 handles the main menu list, positions 0 to 7. Any other kind sets the current tab's mode
 * from positions 0 to 2.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final BrowserMenuHost host;
    public final AlertDialog dialog;

    public ItemClickListener(BrowserMenuHost browserMenuHost, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.host = browserMenuHost;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            case 0:
                BrowserMenuHost browserMenuHost = this.host;
                Dialog dialog = this.dialog;
                // Cancelled before acting, so the dialog is gone before any new screen or panel
                // appears; positions above 7 only close it.
                dialog.cancel();
                if (position == 0) {
                    BrowserActivity browserActivity = browserMenuHost.activity;
                    // The find bar is shown at once, but the SwitchRunnable with the find input
                    // runs 50 ms later through a Handler on the current thread's looper.
                    browserActivity.findBar.setVisibility(View.VISIBLE);
                    EditText editText = browserActivity.findInput;
                    BrowserActivity browserActivity2 = browserActivity.self;
                    new Handler().postDelayed(new SwitchRunnable(10, editText, browserActivity2), 50);
                } else if (position == 1) {
                    browserMenuHost.controller.showPanel(true);
                } else if (position == 2) {
                    browserMenuHost.controller.showMenu();
                } else if (position == 3) {
                    // If no app handles the view-downloads intent, a failure toast is shown
                    // instead of the exception propagating.
                    try {
                        browserMenuHost.activity.startActivity(new Intent("android.intent.action.VIEW_DOWNLOADS"));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(browserMenuHost.activity, R.string.bu_failed, Toast.LENGTH_SHORT).show();
                    }
                } else if (position == 4) {
                    Intent intent = new Intent(browserMenuHost.activity, SettingsActivity.class);
                    browserMenuHost.activity.startActivity(intent);
                } else if (position == 5) {
                    // State is saved before the restart dialog is shown.
                    browserMenuHost.activity.saveState();
                    BrowserUtils.showRestartDialog(browserMenuHost.activity);
                } else if (position == 6) {
                    browserMenuHost.activity.addBookmark();
                } else if (position == 7) {
                    browserMenuHost.activity.showBookmarks();
                }
                return;
            default:
                BrowserMenuHost browserMenuHost2 = this.host;
                AlertDialog dialog2 = this.dialog;
                // Positions 0, 1 and 2 set modes 0, 1 and 2 on the current tab; any other position
                // changes nothing, and the dialog is cancelled in every case.
                if (position != 0) {
                    if (position == 1) {
                        BrowserActivity browserActivity3 = browserMenuHost2.activity;
                        browserActivity3.tabController.setMode(browserActivity3.currentTab, 1);
                    } else if (position == 2) {
                        BrowserActivity browserActivity4 = browserMenuHost2.activity;
                        browserActivity4.tabController.setMode(browserActivity4.currentTab, 2);
                    }
                } else {
                    BrowserActivity browserActivity5 = browserMenuHost2.activity;
                    browserActivity5.tabController.setMode(browserActivity5.currentTab, 0);
                }
                dialog2.cancel();
                return;
        }
    }
}
