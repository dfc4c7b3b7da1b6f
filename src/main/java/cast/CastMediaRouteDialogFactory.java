/*
 * Route chooser dialog factory that keeps the screen's Context; with no overrides, it builds the
 * library's default dialogs.
 */
package cast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteDialogFactory;

/**
 * Route chooser dialogs of the app's cast button, tied to the screen that shows the button.
 */
public final class CastMediaRouteDialogFactory extends MediaRouteDialogFactory {
    public final Context context;

    public CastMediaRouteDialogFactory(Context context) {
        this.context = context;
    }
}
