/*
 * Reports a host's selection mode, selected-item count, RecyclerView and menu callback to
 * selection code.
 */
package ui.selection;

import androidx.recyclerview.widget.RecyclerView;

public interface SelectableHost {

    boolean isSelectionMode();

    RecyclerView getRecyclerView();

    SelectionMenuCallback getMenuCallback();

    int getSelectionCount();
}
