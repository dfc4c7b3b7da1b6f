/*
 * Builds the action column anew each time it opens. show inflates the host's menu into a
 * ContextMenuView, lets the host's callback adjust it, turns each visible item into a button and
 * fades the column in; hide fades it out and then empties it. The main button's clicks go to an
 * ItemClickListener that holds this manager, and a SelectionModeCallback listens to both fades.
 * listener hears opens and closes, and defaults to SelectionBase.
 */
package ui.selection;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.view.SupportMenuInflater;

import app.menu.ContextMenuView;

/**
 * The floating create button of a list screen: its main button opens a column of actions built
 * from the screen's menu (SelectableHost.getSelectionCount names the menu, the menu callback
 * adjusts it and handles the chosen item) and closes it again. Clicks are ignored while the
 * column animates (busy).
 */
public class SelectionManager {

    /** Hears when the action column opens and closes; every method is optional. */
    public interface Listener {
        default void onOpened() {
        }

        default void onClosed() {
        }
    }

    public final LinearLayout actions;
    public SelectableHost host;
    public Listener listener = new SelectionBase();
    public boolean busy;

    /** actions: the column the action buttons go into; main: the button that opens and closes it. */
    public SelectionManager(LinearLayout actions, View main) {
        this.actions = actions;
        main.setOnClickListener(new ItemClickListener(this));
    }

    public boolean isShowing() {
        // A column that is still fading out counts as showing until its end action hides and
        // empties it.
        return actions.getVisibility() == View.VISIBLE && actions.getChildCount() > 0;
    }

    public void show() {
        // With no host, outside selection mode or with no menu callback, nothing opens and
        // listener is not told.
        if (host == null || !host.isSelectionMode() || host.getMenuCallback() == null) return;
        ContextMenuView menu = new ContextMenuView(actions.getContext());
        // getSelectionCount supplies the menu resource that is inflated here.
        new SupportMenuInflater(actions.getContext()).inflate(host.getSelectionCount(), menu);
        SelectionMenuCallback callback = host.getMenuCallback();
        // The callback sees the menu before any button is made, so an item it hides gets no
        // button.
        callback.setSelectionMode(menu);
        // Removing the old buttons first keeps a repeated show from doubling the column.
        actions.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            Button button = new Button(actions.getContext());
            button.setText(item.getTitle());
            button.setOnClickListener(v -> {
                // Hides before handing the item on, so the column closes even when the action
                // opens something else.
                hide();
                callback.onMenuItemClicked(item);
            });
            actions.addView(button);
        }
        // Starting transparent before becoming visible makes the fade-in begin from nothing
        // instead of flashing.
        actions.setAlpha(0f);
        actions.setVisibility(View.VISIBLE);
        actions.animate().alpha(1f).setListener(new SelectionModeCallback(this)).start();
        listener.onOpened();
    }

    public void hide() {
        actions.animate().alpha(0f).setListener(new SelectionModeCallback(this))
                .withEndAction(() -> {
                    actions.setVisibility(View.GONE);
                    actions.removeAllViews();
                }).start();
        // onClosed fires as the fade starts, not when it ends, and hide runs even when the column
        // is already closed.
        listener.onClosed();
    }
}
