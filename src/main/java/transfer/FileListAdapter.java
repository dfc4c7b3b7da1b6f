/*
 * Backs an ExpandableListView with a flat list of items. An item that is a List becomes a group
 * with its elements as children, and any other item is a group with no children. Every row shows
 * String.valueOf of its item in a built-in one-line layout, and ids come from hashCode.
 */
package transfer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows grouped items in an expandable list: each item is a group, and an item that is itself a
 * list holds that group's children. Ids are stable, taken from the items, so expanded groups can
 * be found again after the items are replaced.
 */
public final class FileListAdapter extends BaseExpandableListAdapter {
    public final List<Object> items = new ArrayList<>();

    public FileListAdapter(List data) {
        // The items are copied, so later changes to the caller's list are not seen.
        items.addAll(data);
    }

    private List<?> children(int groupPosition) {
        Object group = items.get(groupPosition);
        // For items ["a", [1, 2]], group 0 has no children and group 1 has children 1 and 2.
        return group instanceof List ? (List<?>) group : Collections.emptyList();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Equal items get equal ids; the int hash is widened to a long.
        return items.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        // With stable ids, the list can keep groups expanded by id after the items change.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bind(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
    }

    private View bind(int layout, Object item, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and both layouts hold android.R.id.text1. A group
        // that is a list shows the list's own text, such as "[1, 2]".
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(String.valueOf(item));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
