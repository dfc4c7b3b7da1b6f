/*
 * On any editor action, loads the trimmed text of the URL field into the web view, with no check
 * that the text is a URL.
 */
package app.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import com.velvonor.browser.activity.BrowserActivity;

public final class UrlSubmitListener implements TextView.OnEditorActionListener {

    public final BrowserActivity activity;

    public UrlSubmitListener(BrowserActivity activity) {
        this.activity = activity;
    }

    public final boolean onEditorAction(final TextView arg0, final int arg1, final KeyEvent arg2) {
        final BrowserActivity activity = this.activity;
        final String url = activity.urlInput.getText().toString().trim();
        activity.webView.loadUrl(url);

        // Returning false reports the action as not consumed, so the framework still runs its
        // default handling.
        return false;
    }
}
