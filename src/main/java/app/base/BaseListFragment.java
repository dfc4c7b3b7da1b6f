/*
 * Default SelectableHost for list screens. It has no menu callback or RecyclerView, reports zero
 * selections, and leaves the restore, search and content hooks empty for subclasses to override.
 */
package app.base;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.clean.CleanFragment;

import model.DocStack;

import ui.selection.SelectableHost;
import ui.selection.SelectionMenuCallback;

public class BaseListFragment extends BaseFragment implements SelectableHost {
    @Override
    public SelectionMenuCallback getMenuCallback() {
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    public void restoreState(Bundle args) {
    }

    public DocStack createSearchConfig() {
        return null;
    }

    @Override
    public boolean isSelectionMode() {
        // Decided by type: only CleanFragment instances report selection mode.
        return this instanceof CleanFragment;
    }

    public void onSearchOpened() {
    }

    public void onSearchClosed() {
    }

    @Override
    public int getSelectionCount() {
        return 0;
    }

    public void onContentShown() {
    }
}
