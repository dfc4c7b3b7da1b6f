/*
 * Wraps a ViewDestroyer so screens can read the ad's view and release it without touching the
 * network-specific object.
 */
package ads;

import android.view.View;

import adcore.AdView2.ViewDestroyer;

/**
 * A loaded ad as the screens hold it: its view to show, and destroy() once it is not shown.
 */
public class AdView {
    private final ViewDestroyer loaded;

    public AdView(ViewDestroyer loaded) {
        this.loaded = loaded;
    }

    public View getView() {
        return loaded.view;
    }

    public void destroy() {
        loaded.destroy();
    }
}
