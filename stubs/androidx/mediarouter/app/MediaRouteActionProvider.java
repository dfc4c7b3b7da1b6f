package androidx.mediarouter.app;

import android.content.Context;
import android.view.View;

import androidx.core.view.ActionProvider;

/**
 * Stand-in for androidx.mediarouter: the action provider of the cast menu item. No media route is
 * ever available, so the item stays hidden.
 */
public class MediaRouteActionProvider extends ActionProvider {
    private MediaRouteButton button;

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        button = new MediaRouteButton(getContext());
        return button;
    }

    public MediaRouteButton getMediaRouteButton() {
        return button;
    }

    public MediaRouteDialogFactory getDialogFactory() {
        return MediaRouteDialogFactory.getDefault();
    }

    @Override
    public boolean onPerformDefaultAction() {
        return button != null && button.showDialog();
    }

    @Override
    public boolean overridesItemVisibility() {
        return true;
    }

    /**
     * Always false in this stub, unlike androidx.mediarouter, which shows the item when a route
     * matching its selector is available.
     */
    @Override
    public boolean isVisible() {
        return false;
    }
}
