package analysis;

import app.analyze.AnalyzeItem;
import app.analyze.AnalyzeState;
import app.analyze.DuplicateFinder;
import app.model.AnalyzeGroup;

import java.util.List;
import format.FileSizeFormatter;

/**
 * Formats the total when getSize is called, so the text shows the total at display time.
 */
public final class SizeSummaryProvider implements AnalyzeItem.SizeProvider {

    public final int mode;
    public final AnalyzeState analysisResult;

    public SizeSummaryProvider(AnalyzeState analysisResult, int mode) {
        this.mode = mode;
        this.analysisResult = analysisResult;
    }

    @Override
    public final String getSize() {
        // Mode 0 shows the group collector's total, 2 the whole tree, 3 the redundant files, 4 the
        // duplicate copies found so far and 5 the recent files; every other mode shows the task
        // total, as the screenshot category uses.
        switch (mode) {
            case 0:
                return FileSizeFormatter.formatSize(this.analysisResult.group.totalSize);
            case 2:
                return FileSizeFormatter.formatSize(this.analysisResult.selected == null ? 0 : this.analysisResult.selected.size);
            case 3:
                this.analysisResult.fileGroups.computeTotalSize();
                return FileSizeFormatter.formatSize(this.analysisResult.fileGroups.totalSize);
            case 4:
                return FileSizeFormatter.formatSize(duplicateSize());
            case 5:
                return FileSizeFormatter.formatSize(this.analysisResult.fileKey.totalSize);
            default:
                return FileSizeFormatter.formatSize(this.analysisResult.task.totalSize);
        }
    }

    /** The bytes taken by the extra copies in each group of identical files. */
    private long duplicateSize() {
        long total = 0;
        synchronized (DuplicateFinder.class) {
            for (List<AnalyzeGroup> copies : this.analysisResult.finder.hashBuckets.values()) {
                for (int i = 1; i < copies.size(); i++) {
                    total += copies.get(i).size;
                }
            }
        }
        return total;
    }
}
