/*
 * Switches the URL field between editing and display as focus changes. It reads the field's own
 * focus instead of the boolean argument, and does nothing while the activity has no web view.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;

import com.velvonor.browser.activity.BrowserActivity;

public final class UrlBarFocusListener implements View.OnFocusChangeListener {

    public final BrowserActivity activity;

    public UrlBarFocusListener(BrowserActivity activity) {
        this.activity = activity;
    }

    public final void onFocusChange(final View arg0, final boolean arg1) {
        final BrowserActivity activity = this.activity;
        if (activity.webView != null) {

            if (activity.urlInput.hasFocus()) {
                final String url = activity.webView.getUrl();
                // On gaining focus, the page load is stopped and the key listener is restored so
                // the field takes typing. The field is filled with the current URL, or empty text
                // if there is none, and everything is selected so new typing replaces it.
                activity.webView.stopLoading();
                activity.urlInput.setKeyListener(activity.urlKeyListener);

                if ((url != null) && !url.isEmpty()) {
                    activity.urlInput.setText(url);
                } else {

                    activity.urlInput.setText("");
                }

                activity.onUrlBarFocused();
                activity.urlInput.selectAll();
            } else {

                // On losing focus, the key listener is removed so keys no longer edit the field,
                // and the page title is shown, truncated at the end if too long.
                activity.urlInput.setKeyListener(null);

                activity.urlInput.setEllipsize(TextUtils.TruncateAt.END);
                activity.urlInput.setText(activity.webView.getTitle());

                activity.onUrlBarUnfocused();

            }
        }
    }
}
