/*
 * Comparator for duplicate groups that delegates to RepeatFileFloatingView.FALLBACK_TOKEN and
 * multiplies its result by 1 or -1, so one class sorts in either direction. Both arguments must be
 * DuplicateGroup, or the casts throw.
 */
package analyzer.ui;

import app.analyze.DuplicateFinder;

import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;

import java.util.Comparator;

public final class RepeatItemNameComparator implements Comparator {
    public final boolean ascending;

    public RepeatItemNameComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        boolean asc = this.ascending;
        DuplicateFinder.DuplicateGroup firstGroup = (DuplicateFinder.DuplicateGroup) o1;
        DuplicateFinder.DuplicateGroup secondGroup = (DuplicateFinder.DuplicateGroup) o2;
        return (asc ? 1 : -1) * RepeatFileFloatingView.FALLBACK_TOKEN.compare(firstGroup, secondGroup);
    }
}
