/*
 * Compares two entries by the file each one currently refers to, choosing the rule by kind.
 * Entries without a current file sort before all others.
 */
package markers;

import app.analyze.DuplicateFinder;
import app.model.AnalyzeGroup;

import java.util.Comparator;

/**
 * Orders the copies of one duplicate group so that the copy to keep comes last: kind 1 keeps the
 * newest (kind 8, the view's time order, sorts the same way), 2 the oldest, 3 the longest path,
 * 4 the shortest path, any other kind (smart) keeps a copy outside app cache folders, the newest
 * among them.
 */
public final class Marker implements Comparator<DuplicateFinder.DuplicateGroup> {
    public final int kind;

    public Marker(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(DuplicateFinder.DuplicateGroup first, DuplicateFinder.DuplicateGroup second) {
        AnalyzeGroup a = first.currentFile();
        AnalyzeGroup b = second.currentFile();
        if (a == null || b == null) {
            // A missing file sorts first; two missing files count as equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        switch (kind) {
            case 1:
            case 8:
                // Older first: times 100 and 200 give -1, so the copy from 200 ends last and is
                // the one kept.
                return Long.compare(a.lastModified, b.lastModified);
            case 2:
                return Long.compare(b.lastModified, a.lastModified);
            case 3:
                return Integer.compare(a.getPath().length(), b.getPath().length());
            case 4:
                return Integer.compare(b.getPath().length(), a.getPath().length());
            default:
                // Copies in app cache folders sort first, so they are the ones selected.
                int cache = Boolean.compare(second.isCacheLike(), first.isCacheLike());
                return cache != 0 ? cache : Long.compare(a.lastModified, b.lastModified);
        }
    }
}
