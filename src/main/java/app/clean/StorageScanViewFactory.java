/*
 * Repeat-file analyzer whose hash analysis step walks files with a PathTreeBuilder.
 */
package app.clean;

import analysis.RepeatFileAnalyzer;
import app.cache.sync.PathTreeBuilder;
import app.analyze.FileWalker;

public final class StorageScanViewFactory extends RepeatFileAnalyzer {

    @Override
    public FileWalker createHashAnalyzer() {
        return new PathTreeBuilder();
    }
}
