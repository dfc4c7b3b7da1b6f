/*
 * Base for analyzers that run a scan from a root path and fill shared collectors. Subclasses
 * implement analyze, which reads cancelled and callback through the analyzer held by the caller's
 * MultiCallback, and can post to the main thread through mainHandler.
 */
package analysis;

import android.os.Handler;
import android.os.Looper;

import app.analyze.AnalyzeOverview;
import app.analyze.AnalyzeState;
import app.analyze.DuplicateFinder;
import app.analyze.FileGroups;
import app.analyze.FileListSizeCollector;
import app.analyze.PathListSizeCollector;
import app.analyze.SizeAccumulator;
import app.scheduler.MultiCallback;

public abstract class BaseAnalyzer {

    public FileGroups filter = new FileGroups();
    public SizeAccumulator groupCollector = new SizeAccumulator();
    public DuplicateFinder sorter = new DuplicateFinder();
    public FileListSizeCollector countCollector = new FileListSizeCollector();
    public PathListSizeCollector largeFileCollector = new PathListSizeCollector();
    public AnalyzeOverview resultHolder;

    /**
     * Checked by analyze between phases; once set, the run returns without producing a result.
     */
    public boolean cancelled = false;
    public int state = 0;
    /**
     * Bound to the main looper, so tasks posted here run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ResultCallback callback;

    public AnalyzeState result;

    /**
     * Marks the run cancelled and sets state to 2.
     */
    public void cancel() {
        this.cancelled = true;
        state = 2;
    }

    public abstract void analyze(String root, MultiCallback callback);

    public interface ResultCallback {

        void onResult(AnalyzeState result);
    }
}
