package analysis;

import app.analyze.AnalyzeItem;
import app.analyze.AnalyzeState;
import fileutil.FileSizeFormatter;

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
        // Mode 0 shows the group collector's total; every other mode shows the task total, as the
        // screenshot category uses.
        switch (mode) {
            case 0:
                return FileSizeFormatter.formatSize(this.analysisResult.group.totalSize);
            default:
                return FileSizeFormatter.formatSize(this.analysisResult.task.totalSize);
        }
    }
}
