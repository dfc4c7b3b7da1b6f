/*
 * Chooses its behaviour by kind. For kind 10 it passes a toolbar item click to the action mode
 * callback, but only while the state's mode is running.
 */
package listeners;

import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import actionmode.ActionModeState;

/**
 * Hands clicks on a toolbar's items to an action mode callback. Kind 10: the main toolbar of an
 * {@link ActionModeState}, whose items belong to its running mode.
 */
public class MenuItemClickRelay implements Toolbar.OnMenuItemClickListener {
    private final int kind;
    private final Object target;
    private final Object callback;

    public MenuItemClickRelay(int kind, Object target, Object callback) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any other kind handles nothing and reports the click as unhandled.
        switch (kind) {
            case 10:
                ActionModeState state = (ActionModeState) target;
                // When the mode is no longer active, the click is refused before the callback sees
                // it, so a stale toolbar cannot act on a finished mode.
                return state.active && ((ActionMode.Callback) callback).onActionItemClicked(state.mode, item);
            default:
                return false;
        }
    }
}
