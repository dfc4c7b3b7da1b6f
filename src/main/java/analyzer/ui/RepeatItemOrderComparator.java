/*
 * Two-level comparator for duplicate groups. The primary order comes from FALLBACK_MARKER,
 * reversed when ascending is false, and ties fall back to FALLBACK_TOKEN.
 */
package analyzer.ui;

import app.analyze.DuplicateFinder;

import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;

import java.util.Comparator;

public final class RepeatItemOrderComparator implements Comparator {
    public final boolean ascending;

    public RepeatItemOrderComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        boolean asc = this.ascending;
        DuplicateFinder.DuplicateGroup firstGroup = (DuplicateFinder.DuplicateGroup) o1;
        DuplicateFinder.DuplicateGroup secondGroup = (DuplicateFinder.DuplicateGroup) o2;
        int result = (asc ? 1 : -1) * RepeatFileFloatingView.FALLBACK_MARKER.compare(firstGroup, secondGroup);
        // The tie-break is not multiplied by the flag, so groups equal on the primary key keep the
        // same secondary order in both directions.
        if (result == 0) {
            result = RepeatFileFloatingView.FALLBACK_TOKEN.compare(firstGroup, secondGroup);
        }
        return result;
    }
}
