/*
 * Connects the selection toolbar to the screen's action mode. It copies the main menu's select-all
 * item into the selection menu and keeps that entry's visibility in step with the state. It
 * forwards clicks to the main callback, and it ends the main mode when the selection mode ends.
 */
package actionmode;

import android.view.Menu;
import android.view.MenuItem;

import com.zenvevan.file.manager.R;

/**
 * Runs the selection toolbar of an {@link ActionModeState}: it carries the select-all entry
 * (hidden from the main toolbar while the mode starts), hands its click to the mode's callback,
 * and ends the whole mode when the selection toolbar is closed.
 */
public class SelectionCallback implements ModeController.Callback {
    private final ActionModeState state;

    public SelectionCallback(ActionModeState state) {
        this.state = state;
    }

    @Override
    public boolean onCreateActionMode(ModeController mode, Menu menu) {
        MenuItem source = state.selectAllItem;
        // With no select-all item the menu stays empty, but returning true still lets the mode
        // start.
        if (source == null) return true;
        MenuItem item = menu.add(Menu.NONE, R.id.menu_select_all, Menu.NONE, source.getTitle());
        item.setIcon(source.getIcon());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ModeController mode, Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_select_all);
        if (item != null) item.setVisible(state.selectAllVisible);
        return true;
    }

    @Override
    public boolean onItemClicked(ModeController mode, MenuItem item) {
        // Every click is treated as select-all, the only item added here. The callback receives
        // the main menu's item rather than the copy, so it sees an item it already handles.
        // Outside an active mode the click returns false.
        if (!state.active || state.callback == null || state.selectAllItem == null) return false;
        return state.callback.onActionItemClicked(state.mode, state.selectAllItem);
    }

    @Override
    public void onDestroyActionMode(ModeController mode) {
        state.finish();
    }
}
