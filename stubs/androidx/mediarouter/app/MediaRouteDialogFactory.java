package androidx.mediarouter.app;

/**
 * Stand-in for androidx.mediarouter: makes the route chooser dialogs of a media route button.
 */
public class MediaRouteDialogFactory {
    private static final MediaRouteDialogFactory DEFAULT = new MediaRouteDialogFactory();

    public static MediaRouteDialogFactory getDefault() {
        return DEFAULT;
    }
}
