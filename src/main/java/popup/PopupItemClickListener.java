/*
 * Runs an action from a row's popup menu. It turns the row's position into a one-item document
 * list and passes that to the fragment's shared menu handler.
 */
package popup;

import android.database.Cursor;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.clean.DirectoryFragment;
import model.DocumentInfo;

import java.util.ArrayList;

/**
 * A row's popup menu on the directory screen: runs the chosen action on that row's document.
 */
public final class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final DirectoryFragment fragment;
    public final int position;

    public PopupItemClickListener(DirectoryFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The position is fixed when the popup opens, so it reads whatever row the adapter holds
        // there at click time.
        Cursor cursor = fragment.listAdapter.getCursorAt(position);
        // Returning false reports the click as unhandled when no cursor is found at that position.
        if (cursor == null) return false;
        ArrayList<DocumentInfo> docs = new ArrayList<>();
        // The handler takes a list, so the single document is wrapped in one to reuse the
        // multi-selection path.
        docs.add(DocumentInfo.fromCursor(cursor));
        return fragment.handleMenuItem(item, docs);
    }
}
