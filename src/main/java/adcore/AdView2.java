/*
 * Holds a loaded view together with the network-specific way to release it, which each provider
 * supplies by subclassing ViewDestroyer.
 */
package adcore;

import android.view.View;

/** A loaded banner or native ad view. */
public final class AdView2 {
    /** The loaded view and how to release the ad behind it. */
    public abstract static class ViewDestroyer {
        public final View view;

        public ViewDestroyer(View view) {
            this.view = view;
        }

        public abstract void destroy();
    }
}
