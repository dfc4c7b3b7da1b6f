/*
 * Links a BrowserActivity with the BrowserTabController that created this host, so menu code can
 * both act on tabs and drive the tab panel.
 */
package app.ui.listeners;

import com.velvonor.browser.activity.BrowserActivity;
import com.zenvevan.file.manager.R;

/**
 * Owner of the browser's menu lists: the activity whose tabs they act on and the controller that
 * shows the tab panel and the page mode menu.
 */
public final class BrowserMenuHost {
    public final BrowserActivity activity;
    public final BrowserTabController controller;

    public BrowserMenuHost(BrowserActivity activity, BrowserTabController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    /** The tab panel's new-tab button: opens the home page in a new tab and closes the panel. */
    public void handleClick() {
        activity.openTab(activity.getString(R.string.libbrs_app_name), activity.homeUrl(), true, false, "");
        // Closing after the tab opens; showPanel(false) only dismisses the current panel dialog
        // and builds nothing.
        controller.showPanel(false);
    }
}
