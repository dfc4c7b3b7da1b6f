/*
 * Fragment hosting an ExpandableListView whose open groups are tracked by stable group id: the
 * expand and collapse listeners recompute expandedIds after each change, and restoreExpanded
 * reopens matching groups once the adapter holds them again.
 */
package clean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import transfer.FileListAdapter;

/**
 * A list of groups that keeps which groups are open: the ids of the expanded groups are collected
 * while the group count stays the same, and opened again when the same groups come back.
 */
public class GroupedListFragment extends Fragment {
    public ExpandableListView listView;
    public FileListAdapter adapter;
    public int groupCount;
    public ArrayList<Long> expandedIds;
    /**
     * Both listeners rebuild the whole list rather than adding or removing one id, so after either
     * event expandedIds matches the view exactly.
     */
    public final ExpandableListView.OnGroupExpandListener expandListener = position -> expandedIds = collectExpandedIds();
    public final ExpandableListView.OnGroupCollapseListener collapseListener = position -> expandedIds = collectExpandedIds();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ExpandableListView(inflater.getContext());
        return listView;
    }

    /** The ids of the groups that are open now. */
    public ArrayList<Long> collectExpandedIds() {
        ArrayList<Long> ids = new ArrayList<>();
        // Testing adapter in the loop condition makes a missing adapter give an empty list instead
        // of an exception.
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            if (listView.isGroupExpanded(i)) {
                ids.add(adapter.getGroupId(i));
            }
        }
        return ids;
    }

    /** Opens the groups whose ids are given. */
    public void restoreExpanded(ArrayList<Long> ids) {
        // Matching by id, not position, survives reordering: if group 9 was open and moved from
        // position 3 to 0, position 0 is reopened; adapter and ids must be non-null here.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (ids.contains(adapter.getGroupId(i))) {
                listView.expandGroup(i);
            }
        }
    }
}
