/*
 * Compares duplicate groups by the name of each group's current file, using the group key when
 * there is no current file.
 */
package viewstate;

import app.analyze.DuplicateFinder;
import app.model.AnalyzeGroup;

import java.util.Comparator;

/**
 * Orders duplicate-file rows by the name of the file each row shows (case-insensitive); the
 * duplicate view keeps one shared instance for its name sort and as the tie-breaker of its other
 * sorts.
 */
public final class FloatingViewState implements Comparator<DuplicateFinder.DuplicateGroup> {
    public final int kind;

    public FloatingViewState(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(DuplicateFinder.DuplicateGroup first, DuplicateFinder.DuplicateGroup second) {
        AnalyzeGroup a = first.currentFile();
        AnalyzeGroup b = second.currentFile();
        String nameA = a == null ? first.key : a.name;
        String nameB = b == null ? second.key : b.name;
        if (nameA == null || nameB == null) {
            // Nulls sort first and two nulls tie: (null, "a") gives -1 and ("a", null) gives 1.
            return nameA == null ? (nameB == null ? 0 : -1) : 1;
        }
        // Case is ignored, so "Photo" and "photo" compare as equal.
        return nameA.compareToIgnoreCase(nameB);
    }
}
