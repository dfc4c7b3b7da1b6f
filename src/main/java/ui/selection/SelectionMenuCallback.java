/*
 * Receives a ContextMenuView through setSelectionMode and handles menu item clicks, returning a
 * boolean.
 */
package ui.selection;

import android.view.MenuItem;

import app.menu.ContextMenuView;

public interface SelectionMenuCallback {

    void setSelectionMode(ContextMenuView menu);

    boolean onMenuItemClicked(MenuItem item);
}
