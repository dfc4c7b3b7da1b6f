/*
 * Provides one comparator for two unrelated sorts, chosen by mode, with the source object holding
 * the sort data. Mode 0 orders file-runner apps using a map from component name to stored open
 * data. Any other mode orders duplicate-file groups by the sort mode of a RepeatFileFloatingView.
 * Each branch negates its comparisons, so larger values come first.
 */
package app.runner;

import app.analyze.DuplicateFinder;

import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;
import com.zenvevan.file.manager.file.runner.FileRunnerChooserActivity;
import com.zenvevan.file.manager.file.runner.RunnerDatabase;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

public final class ChooserSortComparator implements Comparator {
    public final int mode;
    public final Object source;

    public ChooserSortComparator(Object obj, int mode) {
        this.mode = mode;
        this.source = obj;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compare;
        switch (this.mode) {
            case 0:
                Map map = (Map) this.source;
                FileRunnerChooserActivity.RunnerApp runnerApp = (FileRunnerChooserActivity.RunnerApp) obj;
                FileRunnerChooserActivity.RunnerApp otherApp = (FileRunnerChooserActivity.RunnerApp) obj2;
                int defaultPosition = FileRunnerChooserActivity.DEFAULT_POSITION;
                // The app's own entries come first, then the most recently and most often used runners
                boolean firstIsOwn = "com.zenvevan.file.manager".equals(runnerApp.componentName.getPackageName());
                // This branch is skipped only when just the first app is the app's own, which
                // returns -1. When both are its own, the order falls through to the stored usage
                // data.
                if (!firstIsOwn || "com.zenvevan.file.manager".equals(otherApp.componentName.getPackageName())) {
                    if ("com.zenvevan.file.manager".equals(otherApp.componentName.getPackageName()) && !"com.zenvevan.file.manager".equals(runnerApp.componentName.getPackageName())) {
                        return 1;
                    }
                    RunnerDatabase.OpenData openData = (RunnerDatabase.OpenData) map.get(runnerApp.componentName);
                    RunnerDatabase.OpenData otherData = (RunnerDatabase.OpenData) map.get(otherApp.componentName);
                    // Apps with no stored data sort after apps that have it, and two apps without
                    // data compare equal.
                    if (openData == null && otherData == null) {
                        return 0;
                    }
                    if (openData == null) {
                        return 1;
                    }
                    if (otherData == null) {
                        return -1;
                    }
                    if (openData == otherData) {
                        return 0;
                    }
                    compare = Long.compare(openData.lastOpenTime, otherData.lastOpenTime);
                    if (compare == 0) {
                        compare = Integer.compare(openData.openCount, otherData.openCount);
                    }
                    // Negation gives descending order. With last open times 200 and 100, compare
                    // is 1, so -1 puts the more recent app first. Equal times fall back to the
                    // open count.
                    return -compare;
                }
                return -1;
            default:
                RepeatFileFloatingView repeatFileFloatingView = (RepeatFileFloatingView) this.source;
                DuplicateFinder.DuplicateGroup duplicateGroup = (DuplicateFinder.DuplicateGroup) obj;
                DuplicateFinder.DuplicateGroup otherGroup = (DuplicateFinder.DuplicateGroup) obj2;
                // Sort mode 0 orders by group count and then total size. Mode 2 orders by the
                // number of fully checked children and then size. Any other mode orders by total
                // size alone, all descending.
                int sortMode = repeatFileFloatingView.sortMode;
                if (sortMode != 0) {
                    if (sortMode == 2) {
                        ArrayList children = (ArrayList) duplicateGroup.getChildren();
                        int checkedCount = 0;
                        // Counts children whose isAllChecked is true. For example, 3 against 1
                        // gives -1, so the group with more checked children comes first.
                        for (int index = 0; index < children.size(); index++) {
                            if (((DuplicateFinder.DuplicateGroup) children.get(index)).isAllChecked()) {
                                checkedCount++;
                            }
                        }
                        ArrayList otherChildren = (ArrayList) otherGroup.getChildren();
                        int otherCheckedCount = 0;
                        for (int index = 0; index < otherChildren.size(); index++) {
                            if (((DuplicateFinder.DuplicateGroup) otherChildren.get(index)).isAllChecked()) {
                                otherCheckedCount++;
                            }
                        }
                        compare = Integer.compare(checkedCount, otherCheckedCount);
                        if (compare != 0) {
                            return -compare;
                        }
                    }
                    // Used by mode 2 when the checked counts tie, and alone by any other non-zero
                    // mode.
                    compare = Long.compare(duplicateGroup.totalSize(), otherGroup.totalSize());
                    return -compare;
                }
                compare = Integer.compare(duplicateGroup.count(), otherGroup.count());
                if (compare != 0) {
                    return -compare;
                }
                compare = Long.compare(duplicateGroup.totalSize(), otherGroup.totalSize());
                return -compare;
        }
    }
}
