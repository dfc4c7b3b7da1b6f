/*
 * Runnable that expands a duplicate group in the repeat-file list. It splices the group's children
 * into the outer view's flat groups list directly after the group row, then reports the inserted
 * range to the adapter.
 */
package analyzer.ui;

import app.analyze.DuplicateFinder;

import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;

import java.util.ArrayList;

public final class InsertGroupRunnable implements Runnable {
    public final int position;
    public final DuplicateFinder.DuplicateGroup group;
    public final RepeatFileFloatingView.GroupViewHolder owner;

    public InsertGroupRunnable(RepeatFileFloatingView.GroupViewHolder groupViewHolder, int position, DuplicateFinder.DuplicateGroup duplicateGroup) {
        this.owner = groupViewHolder;
        this.position = position;
        this.group = duplicateGroup;
    }

    @Override
    public final void run() {
        RepeatFileFloatingView.GroupViewHolder groupViewHolder = this.owner;
        int position = this.position;
        DuplicateFinder.DuplicateGroup group = this.group;
        ArrayList arrayList = groupViewHolder.outer.groups;
        // With the group row at position 3 and 2 children, they land at 4 and 5 and
        // notifyItemRangeInserted(4, 2) is sent; count() must equal the number of children added,
        // or the adapter and list disagree.
        int insertAt = position + 1;
        arrayList.addAll(insertAt, group.getChildren());
        groupViewHolder.outer.adapter.notifyItemRangeInserted(insertAt, group.count());
    }
}
