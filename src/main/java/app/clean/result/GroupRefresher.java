/*
 * Posted as a Runnable, it tells the adapter that every child row after the group's row changed,
 * using payload 0 so those rows refresh only their check state.
 */
package app.clean.result;

public final class GroupRefresher implements Runnable {
    public final ResultAdapter adapter;
    public final int position;
    public final ResultItem.GroupItem group;

    public GroupRefresher(ResultAdapter adapter, int position, ResultItem.GroupItem group) {
        this.adapter = adapter;
        this.position = position;
        this.group = group;
    }

    @Override
    public final void run() {
        ResultAdapter adapter = this.adapter;
        adapter.notifyItemRangeChanged(position + 1, group.children.size(), Integer.valueOf(0));
    }
}
