/*
 * Sends a click on one of the browser's toolbar buttons to the activity, picking the action from
 * the mode fixed at construction.
 */
package app.listeners;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.velvonor.browser.activity.BrowserActivity;

import app.ui.BrowserUtils;

public final class BrowserButtonClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int mode;

    public BrowserButtonClickListener(final BrowserActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void onClick(final View v) {

        // Mode 0 runs the main button action. Any other mode hides the soft keyboard from the URL
        // field before showing the menu dialog, so the menu opens with the keyboard closed.
        switch (mode) {
            case 0:
                activity.onMainButtonClick();
                break;

            default:
                AutoCompleteTextView edt = activity.urlInput;
                BrowserUtils.hideKeyboard(activity.inputContext, edt);
                activity.menuDialog.show();
                break;
        }
    }
}
