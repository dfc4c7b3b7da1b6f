/*
 * Declares the controller of the selection toolbar's light action mode, and the callback that
 * builds its menu, prepares it, handles its clicks and is told when it ends.
 */
package actionmode;

import android.view.Menu;
import android.view.MenuItem;

/**
 * A light action mode run on a plain toolbar (the selection bar at the top of a screen): it can
 * be finished, and its callback builds and handles the toolbar's menu.
 */
public interface ModeController {

    void finish();

    /** Receives the life of a {@link ModeController}: menu creation, item clicks and its end. */
    interface Callback {
        boolean onCreateActionMode(ModeController mode, Menu menu);

        boolean onPrepareActionMode(ModeController mode, Menu menu);

        boolean onItemClicked(ModeController mode, MenuItem item);

        void onDestroyActionMode(ModeController mode);
    }
}
