/*
 * Orders groups by secondarySize, largest first, the same ordering that
 * SecondarySizeDescComparator gives.
 */
package app.analyze;

import app.model.AnalyzeGroup;

import java.util.Comparator;

public final class TertiarySizeDescComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        AnalyzeGroup analyzeGroup1 = (AnalyzeGroup) obj;
        AnalyzeGroup analyzeGroup2 = (AnalyzeGroup) obj2;
        return -Long.compare(analyzeGroup1.secondarySize, analyzeGroup2.secondarySize);
    }
}
