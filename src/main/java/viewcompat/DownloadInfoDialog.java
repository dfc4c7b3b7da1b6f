/*
 * A stateless pass-through to ViewCompat.performReceiveContent, which offers the payload to the
 * view's receive-content handling; the result is returned unchanged.
 */
package viewcompat;

import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

/** Offers received content to a view through androidx ViewCompat. */
public final class DownloadInfoDialog {
    private DownloadInfoDialog() {
    }

    /** Returns the part of the content the view did not take, or null when it took all. */
    public static ContentInfoCompat performReceiveContent(View view, ContentInfoCompat payload) {
        return ViewCompat.performReceiveContent(view, payload);
    }
}
