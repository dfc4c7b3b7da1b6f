/*
 * Runnable that applies a checkbox change at one position of the repeat-file list and keeps the
 * view's selectedCount in step. For a group row it moves the count by each child whose state will
 * change, checks or unchecks the whole group, and refreshes the child rows if expanded. For a
 * single file row it sets that entry, refreshes one adapter item and moves the count by one.
 * Button states are updated last so they see the final count.
 */
package analyzer.ui;

import app.analyze.DuplicateFinder;

import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;

public final class ItemCheckRunnable implements Runnable{
    public final RepeatFileFloatingView view;
    public final int position;
    public final boolean checked;

    public ItemCheckRunnable(RepeatFileFloatingView adapter, int position, boolean checked) {
        this.view = adapter;
        this.position = position;
        this.checked = checked;
    }

    @Override
    public final void run() {
        RepeatFileFloatingView adapter = this.view;
        int position = this.position;
        boolean checked = this.checked;
        DuplicateFinder.DuplicateGroup group = (DuplicateFinder.DuplicateGroup) adapter.groups.get(position);
        if (group.isGroup()) {
            // Counting runs before setChecked so it reads the old child states: checking a group
            // with children [true, false, false] adds 2, and unchecking it subtracts 1.
            for (int i = 0; i < group.count(); i++) {
                boolean child;
                // Indices outside either the checked or the files list count as unchecked.
                if (!group.isGroup() || i < 0 || i >= group.checked.size() || i >= group.files.size()) {
                    child = false;
                } else {
                    child = group.checked.get(i).booleanValue();
                }
                if (checked) {
                    if (!child) {
                        adapter.selectedCount++;
                    }
                } else if (child) {
                    adapter.selectedCount--;
                }
            }
        }
        group.setChecked(checked);
        if (group.isGroup()) {
            if (group.flag.expanded) {
                adapter.adapter.notifyItemRangeChanged(position + 1, group.count() + position);
            }
        } else {
            adapter.adapter.notifyItemChanged(position - 1 - group.position);
            adapter.selectedCount += checked ? 1 : -1;
        }
        adapter.updateButtonStates();
    }
}
