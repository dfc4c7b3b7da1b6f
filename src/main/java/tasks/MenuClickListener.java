/*
 * Turns a pick in the duplicate list's select menu into a rule number and asks the floating view
 * to select by that rule through a Marker. When the callbacks report loading, the pick instead
 * goes to callbacks.onAttach with the view's context.
 */
package tasks;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import analyzer.ViewerState;

import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;
import com.zenvevan.file.manager.R;

import markers.Marker;

/**
 * The duplicate list's "select" menu: selects all copies but one in each group, by the rule of
 * the chosen item. While the rules are locked (not Pro), a pick opens the Pro page instead.
 */
public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final RepeatFileFloatingView view;
    public final ViewerState.ViewerCallbacks callbacks;

    public MenuClickListener(int kind, RepeatFileFloatingView view, ViewerState.ViewerCallbacks callbacks) {
        this.kind = kind;
        this.view = view;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        int rule;
        // Rule numbers: keep newest 1, keep oldest 2, longest path 3, shortest path 4, smart 0;
        // Marker receives the number as it is.
        if (id == R.id.select_keep_newest) {
            rule = 1;
        } else if (id == R.id.select_keep_oldest) {
            rule = 2;
        } else if (id == R.id.select_keep_path_longest) {
            rule = 3;
        } else if (id == R.id.select_keep_path_shortest) {
            rule = 4;
        } else if (id == R.id.select_keep_smart) {
            rule = 0;
        } else {
            // False leaves items this listener doesn't know to the menu's other handling.
            return false;
        }
        if (callbacks.isLoading()) {
            callbacks.onAttach(view.getContext());
            // The pick is consumed without changing the selection.
            return true;
        }
        view.selectSmart(new Marker(rule));
        return true;
    }
}
