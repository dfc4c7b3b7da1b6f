/*
 * Mutable counters for the analyzer header, filled field by field; totalSize is a long because a
 * size total can exceed the int range.
 */
package analyzer2;

/**
 * The counts shown in the app analyzer's header row.
 */
public final class AnalyzeStats {
    public int appCount;
    public int userAppCount;
    public int systemAppCount;
    public int enabledAppCount;
    public int disabledAppCount;
    public long totalSize;
}
