/*
 * Handles a click on a backward button, picking the action from the mode fixed at construction:
 * step to the previous find-in-page match, or run the alternate button action.
 */
package app.listeners;

import android.view.View;

import com.velvonor.browser.activity.BrowserActivity;

import app.dialogs.AlbumPage;
import app.web.BrowserWebView;

public final class BrowserPreviousClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int mode;

    public BrowserPreviousClickListener(final BrowserActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void onClick(final View v) {

        switch (mode) {
            case 0:
                // Mode 0 passes false to findNext to search backward, and does nothing when no
                // page is open. The cast needs currentPage to be a BrowserWebView.
                final AlbumPage lb = activity.currentPage;
                if (lb != null) {
                    ((BrowserWebView) lb).findNext(false);
                }
                break;

            default:
                // Any other mode calls the activity's alternate button action, not the main one
                // used by the forward listener.
                activity.onAltButtonClick();
                break;
        }
    }
}
