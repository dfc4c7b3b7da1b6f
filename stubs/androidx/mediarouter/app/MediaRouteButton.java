package androidx.mediarouter.app;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for androidx.mediarouter: the cast button; with no route to show, it shows no dialog.
 */
public class MediaRouteButton extends View {

    public MediaRouteButton(Context context) {
        super(context);
    }

    /**
     * Always false here; the androidx button shows a chooser or controller dialog and returns
     * true.
     */
    public boolean showDialog() {
        return false;
    }
}
