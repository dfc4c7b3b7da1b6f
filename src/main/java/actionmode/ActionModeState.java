/*
 * Runs an action mode on the screen's own toolbar instead of the framework's bar. The screen's
 * ActionMode.Callback fills and handles the toolbar menu through Mode. A separate selection
 * toolbar in the container shows the title and subtitle. Mode sends title calls to that selection
 * toolbar and menu calls to the main toolbar, and finish() takes both down. SelectionCallback also
 * ends the whole mode when the selection toolbar closes, so either side can end it.
 */
package actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import com.zenvevan.file.manager.ui.ToolbarActionModeContainer;

/**
 * The action mode of a screen, run on its own toolbar instead of the framework's action bar:
 * the mode's items go into {@link #toolbar}, the bar container and the overlay show while it
 * runs, and the selection toolbar ({@link #actionModeContainer}) shows the title and select-all.
 */
public class ActionModeState {
    public final Toolbar toolbar;
    public final View barContainer;
    public final View overlay;
    public final ToolbarActionModeContainer actionModeContainer;
    /**
     * One Mode object serves every run and is handed to the callback each time, so the title,
     * subtitle and custom view of the last run stay until they are set again.
     */
    public final Mode mode = new Mode();
    /**
     * finish() clears this first, so a second finish() started while the first is still running
     * returns at once.
     */
    public boolean active;
    public ActionMode.Callback callback;
    /**
     * SelectionCallback copies this item's title and icon into the selection menu, and on a click
     * hands this same item back to the callback.
     */
    public MenuItem selectAllItem;
    /**
     * SelectionCallback.onPrepareActionMode reads this to show or hide the copied select-all
     * entry.
     */
    public boolean selectAllVisible;
    public ToolbarActionModeContainer.ContainerActionMode containerMode;

    public ActionModeState(Toolbar toolbar, View barContainer, View overlay,
            ToolbarActionModeContainer actionModeContainer) {
        this.toolbar = toolbar;
        this.barContainer = barContainer;
        this.overlay = overlay;
        this.actionModeContainer = actionModeContainer;
    }

    /** Ends the running mode: the callback is told, the bars hide and the selection toolbar fades out. */
    public void finish() {
        if (!active) return;
        active = false;
        // The callback is cleared before onDestroyActionMode runs, so an invalidate() made from
        // inside that call finds no callback and does not prepare the menu again.
        ActionMode.Callback finished = callback;
        callback = null;
        if (finished != null) finished.onDestroyActionMode(mode);
        toolbar.setOnMenuItemClickListener(null);
        // The mode's items are removed so none stay on the toolbar after the mode has ended.
        toolbar.getMenu().clear();
        barContainer.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        if (containerMode != null) {
            // containerMode is cleared before its finish(). If ending the selection toolbar comes
            // back here through SelectionCallback.onDestroyActionMode, active is already false and
            // that call returns.
            ToolbarActionModeContainer.ContainerActionMode ending = containerMode;
            containerMode = null;
            ending.finish();
        }
    }

    /** The mode handed to the callback; its title shows on the selection toolbar. */
    public class Mode extends ActionMode {
        private CharSequence title;
        private CharSequence subtitle;
        private View customView;

        @Override
        public void setTitle(CharSequence title) {
            this.title = title;
            actionModeContainer.toolbar.setTitle(title);
        }

        @Override
        public void setTitle(int resId) {
            // The resource id is resolved with the toolbar's context and then takes the same path
            // as a CharSequence title.
            setTitle(toolbar.getContext().getText(resId));
        }

        @Override
        public void setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            actionModeContainer.toolbar.setSubtitle(subtitle);
        }

        @Override
        public void setSubtitle(int resId) {
            setSubtitle(toolbar.getContext().getText(resId));
        }

        @Override
        public void setCustomView(View view) {
            customView = view;
        }

        @Override
        public void invalidate() {
            // Outside a run, or once finish() has cleared the callback, invalidate does nothing.
            if (active && callback != null) callback.onPrepareActionMode(this, toolbar.getMenu());
        }

        @Override
        public void finish() {
            ActionModeState.this.finish();
        }

        @Override
        public Menu getMenu() {
            return toolbar.getMenu();
        }

        @Override
        public CharSequence getTitle() {
            return title;
        }

        @Override
        public CharSequence getSubtitle() {
            return subtitle;
        }

        @Override
        public View getCustomView() {
            return customView;
        }

        @Override
        public MenuInflater getMenuInflater() {
            // A new inflater is built on every call, from the toolbar's context.
            return new MenuInflater(toolbar.getContext());
        }
    }
}
