/*
 * Carries one app-analyzer run's result: counts and a total size fixed once in the constructor,
 * plus a map of groupings that is filled afterwards.
 */
package analyzer2;

import analysis.AnalysisInfo;

import java.util.TreeMap;

/**
 * What one app analyzer run found: the counts and the groupings by key (0 target SDK, 1 min SDK,
 * 2 installer, 3 ABI, 4 signature algorithm, 5 install location).
 */
public final class AnalyzeData {
    public final int analyzedCount;
    public final int skippedCount;
    public final int systemCount;
    public final int userCount;
    public final int installedCount;
    public final long totalSize;
    /**
     * A TreeMap keeps the groupings ordered by key, so iterating gives target SDK first and
     * install location last.
     */
    public final TreeMap<Integer, AnalysisInfo> groups = new TreeMap<>();

    public AnalyzeData(int analyzedCount, int skippedCount, int systemCount, int userCount, int installedCount,
            long totalSize) {
        this.analyzedCount = analyzedCount;
        this.skippedCount = skippedCount;
        this.systemCount = systemCount;
        this.userCount = userCount;
        this.installedCount = installedCount;
        this.totalSize = totalSize;
    }
}
