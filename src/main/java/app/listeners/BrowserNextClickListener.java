/*
 * Handles a click on a forward button, picking the action from the mode fixed at construction:
 * step to the next find-in-page match, or run the main button action.
 */
package app.listeners;

import android.view.View;

import com.velvonor.browser.activity.BrowserActivity;

import app.dialogs.AlbumPage;
import app.web.BrowserWebView;

public final class BrowserNextClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int mode;

    public BrowserNextClickListener(final BrowserActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void onClick(final View v) {

        switch (mode) {
            case 0:
                // Mode 0 steps forward through matches in the current page and does nothing when
                // no page is open. The page is cast to BrowserWebView, so currentPage must hold
                // that type.
                final AlbumPage lb = activity.currentPage;
                if (lb != null) {
                    ((BrowserWebView) lb).findNext(true);
                }
                break;

            // Any other mode runs the same main-button action as BrowserButtonClickListener mode
            // 0.
            default:
                activity.onMainButtonClick();
                break;
        }
    }
}
