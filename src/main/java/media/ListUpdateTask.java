/*
 * Removes a collapsed group's child rows from the owner panel's list, then reports that range to
 * the adapter, so the list and the view stay in step.
 */
package media;

import analyzer.ui.InsertGroupRunnable;

import app.analyze.DuplicateFinder;

import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;

/**
 * Posted list changes of the duplicate-files panel. Kind 1 collapses a group: its child rows,
 * right after the group's row, are taken out (the counterpart of {@link InsertGroupRunnable}).
 */
public final class ListUpdateTask implements Runnable {
    public final int position;
    public final int kind;
    public final RepeatFileFloatingView.GroupViewHolder owner;
    public final DuplicateFinder.DuplicateGroup group;

    public ListUpdateTask(int position, int kind, RepeatFileFloatingView.GroupViewHolder owner, DuplicateFinder.DuplicateGroup group) {
        this.position = position;
        this.kind = kind;
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void run() {
        // Every other kind does nothing.
        if (kind != 1) return;
        java.util.ArrayList rows = owner.outer.groups;
        int removeAt = position + 1;
        // The count is clamped to the rows after the group: position 3, 4 children and 6 rows give
        // removeAt 4 and count 2.
        int count = Math.min(group.count(), rows.size() - removeAt);
        // Removing at the same index works because each removal shifts the next child into that
        // slot.
        for (int i = 0; i < count; i++) rows.remove(removeAt);
        owner.outer.adapter.notifyItemRangeRemoved(removeAt, count);
    }
}
