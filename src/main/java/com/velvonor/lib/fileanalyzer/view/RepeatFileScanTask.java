/*
 * Deletes the checked files from a duplicate-file list and then brings the floating view's flat
 * row list up to date. A first pass walks the rows. It records (row index, group) pairs for fully
 * checked groups, or for fully checked children of partly checked groups, and queues their paths.
 * Progress updates are throttled to one post per 500 ms. When deletion finishes, every file whose
 * path is missing from the success list is dropped from its group and its row. Emptied groups are
 * removed, selectedCount is reduced, and a completion runnable is posted to the main handler.
 */
package com.velvonor.lib.fileanalyzer.view;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.analyze.DuplicateFinder;
import app.ui.addressbar.PathIndicatorTask;

import completion.CompletionRunnable;

import format.FileSizeFormatter;
import app.model.AnalyzeGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class RepeatFileScanTask implements Runnable {

    public final RepeatFileFloatingView floatingView;
    public final TextView textView;
    public final ProgressBar progressBar;
    public final AlertDialog dialog;

    public RepeatFileScanTask(
            RepeatFileFloatingView floatingView,
            TextView textView,
            ProgressBar progressBar,
            AlertDialog dialog
    ) {
        this.floatingView = floatingView;
        this.textView = textView;
        this.progressBar = progressBar;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The selected count is only a capacity hint for the two lists.
        final ArrayList<String> waiting = new ArrayList<>(floatingView.selectedCount);
        final List<Pair> pairs = new ArrayList<>(floatingView.selectedCount);

        // 处理各记录组
        for (int recordIdx = 0; recordIdx < floatingView.groups.size(); recordIdx++) {
            // The cast assumes every row in groups is a DuplicateGroup; rows that are not groups
            // are skipped.
            DuplicateFinder.DuplicateGroup record = (DuplicateFinder.DuplicateGroup) floatingView.groups.get(recordIdx);
            if (!record.isGroup()) {
                continue;
            }
            // 全部选中的记录组直接按记录处理
            if (record.isAllChecked()) {
                // A fully checked group is recorded once under its own row index and queues all
                // its files, so its children are not examined one by one.
                pairs.add(new Pair(recordIdx, record));
                for (AnalyzeGroup file : record.files) {
                    waiting.add(file.getPath());
                }
            } else {
                // 否则按子项分别判断处理
                ArrayList<DuplicateFinder.DuplicateGroup> children =
                        (ArrayList<DuplicateFinder.DuplicateGroup>) (ArrayList) record.getChildren();
                // Each all-checked child queues only its current file, and is paired with the
                // parent's row index rather than its own.
                for (int pos = 0; pos < children.size(); pos++) {
                    DuplicateFinder.DuplicateGroup subRecord = children.get(pos);
                    if (subRecord.isAllChecked()) {
                        waiting.add(subRecord.currentFile().getPath());
                        pairs.add(new Pair(recordIdx, subRecord));
                    }
                }
            }
            // Skips the rows after an expanded group; for example, at index 3 with count()
            // returning 2, the next pass examines index 6.
            if (record.flag.expanded) {
                recordIdx += record.count();
            }
        }

        FileSizeFormatter.delete(waiting, new FileSizeFormatter.DeleteCallback<String>() {
            public int count = 0;
            public long lastUpdate = 0;

            @SuppressLint("SetTextI18n")
            @Override
            public void onProgress(String prefix) {
                // Every callback is counted, but only some are shown; the last count may never be
                // posted before completion.
                ++count;
                // lastUpdate starts at 0, so the first callback always posts; after that,
                // callbacks within 500 ms of the last post are not shown.
                if (System.currentTimeMillis() - lastUpdate >= 500) {
                    lastUpdate = System.currentTimeMillis();
                    int finalCount = count;
                    floatingView.mainHandler.post(new PathIndicatorTask(this, textView, finalCount, progressBar));
                }
            }

            @Override
            public void onFinished(final LinkedList deletedPaths, final LinkedList successPaths) {
                // A hash set gives constant-time lookups; any file whose path is not in
                // successPaths is treated as deleted below.
                HashSet<String> reservedSet = new HashSet<>(successPaths);
                // Pairs were added in ascending row order, so handling them from last to first
                // removes later rows first and leaves the row indexes stored in earlier pairs
                // valid.
                for (int i = pairs.size(); --i >= 0; ) {
                    Pair pair = pairs.get(i);
                    if (((DuplicateFinder.DuplicateGroup) pair.second).isGroup()) {
                        Iterator<AnalyzeGroup> iterator = ((DuplicateFinder.DuplicateGroup) pair.second).files.iterator();
                        // The child at file position k of a group in row pairPos sits in row
                        // pairPos + k + 1. removeIdx counts every file, removed or not, to keep
                        // the original positions. For example, a group at row 4 losing files 0 and
                        // 2 yields rows 5 and 7.
                        int pairPos = (int) pair.first;
                        // 记录展开的其它组中关联的 items 将它们一并清理掉
                        ArrayList<Integer> pairIndexes = new ArrayList<>(((DuplicateFinder.DuplicateGroup) pair.second).files.size());
                        int removeIdx = 0;
                        while (iterator.hasNext()) {
                            AnalyzeGroup item = iterator.next();
                            boolean removed = false;
                            if (item != null) {
                                if (!reservedSet.contains(item.getPath())) {
                                    removed = true;
                                    item.updateSize(0, true);
                                }
                            }
                            if (removed) {
                                pairIndexes.add(pairPos + removeIdx + 1);
                                iterator.remove();
                                ((DuplicateFinder.DuplicateGroup) pair.second).checked.remove(0);
                            }
                            ++removeIdx;
                        }
                        if (((DuplicateFinder.DuplicateGroup) pair.second).flag.expanded) {
                            // Rows are removed from highest to lowest so the remaining indexes
                            // stay valid, and only when the group is expanded; indexes out of
                            // range are skipped.
                            for (int j = pairIndexes.size(); --j >= 0; ) {
                                int index = pairIndexes.get(j);
                                if (index >= 0 && index < floatingView.groups.size()) {
                                    floatingView.groups.remove(index);
                                }
                            }
                        }
                        // indexOf returns -1 when the group is absent, and the bounds check then
                        // skips the removal.
                        if (((DuplicateFinder.DuplicateGroup) pair.second).files.isEmpty()) {
                            int groupPos = floatingView.groups.indexOf(pair.second);
                            if (groupPos >= 0 && groupPos < floatingView.groups.size()) {
                                floatingView.groups.remove(groupPos);
                            }
                        }
                        ((DuplicateFinder.DuplicateGroup) pair.second).reset();
                    } else {
                        // A child pair only checks its current file against the success set.
                        AnalyzeGroup item = ((DuplicateFinder.DuplicateGroup) pair.second).currentFile();
                        boolean removed = false;
                        if (item != null) {
                            if (!reservedSet.contains(item.getPath())) {
                                removed = true;
                                item.updateSize(0, true);
                            }
                        }
                        // 直接清理
                        if (removed) {
                            // pair.first is the parent group's row index, recorded in the first
                            // pass.
                            int pairPos = (int) pair.first;
                            if (pairPos >= 0 && pairPos < floatingView.groups.size()) {
                                // 当前展开组
                                DuplicateFinder.DuplicateGroup record = (DuplicateFinder.DuplicateGroup) floatingView.groups.get(pairPos);
                                // If that row is not a group, the rows have shifted in a way this
                                // code does not handle, so it fails fast.
                                if (!record.isGroup()) {
                                    throw new IllegalStateException("record index not group!");
                                }
                                // position is the child's index in the parent's files. When
                                // expanded, its row is pairPos + subPos + 1; for example, pairPos
                                // 4 and subPos 1 give row 6.
                                int subPos = ((DuplicateFinder.DuplicateGroup) pair.second).position;
                                // 先从展开组中移除该项
                                if (subPos >= 0 && subPos < record.files.size()) {
                                    record.files.remove(subPos);
                                    record.checked.remove(0);
                                    if (record.flag.expanded) {
                                        DuplicateFinder.DuplicateGroup group =
                                                (DuplicateFinder.DuplicateGroup) floatingView.groups.remove(pairPos + subPos + 1);
                                        // The removed row must be this exact child object;
                                        // anything else means the indexes are out of step, so it
                                        // throws.
                                        if (group != pair.second) {
                                            throw new IllegalStateException("removed from displayItems not really want remove item!");
                                        }
                                    }
                                }
                                // 再从项组中移除
                                ArrayList<DuplicateFinder.DuplicateGroup> group = record.children;
                                // The parent's children list is kept in step with files by
                                // removing the same position.
                                if (group != null) {
                                    if (subPos >= 0 && subPos < group.size()) {
                                        group.remove(subPos);
                                    }
                                }
                                // 判断是否空组
                                if (record.files.isEmpty()) {
                                    // The parent's own row goes only after its child row, and only
                                    // once it has no files left.
                                    floatingView.groups.remove(pairPos);
                                }
                                // 最后恢复记录组
                                record.reset();
                            }
                        }
                    }
                }

                floatingView.selectedCount -= deletedPaths.size();
                // The count never goes below zero, even when more paths were deleted than were
                // counted as selected.
                floatingView.selectedCount = Math.max(floatingView.selectedCount, 0);

                // The outer task is passed, not the callback, together with the dialog and both
                // path lists.
                floatingView.mainHandler.post(new CompletionRunnable(RepeatFileScanTask.this, dialog, deletedPaths, successPaths, 2));
            }
        });
    }
}
