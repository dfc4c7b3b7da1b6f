/*
 * Finds duplicate files under a root in two phases, blocking the calling thread. The walker scans
 * and walks the tree, filling the collectors inherited from BaseAnalyzer. analyze then builds an
 * AnalyzeState with category items and posts it to the main thread. Only after that does it hash
 * files whose sizes collide on a thread pool, grouping equal hashes into
 * DuplicateFinder.pendingGroups and calling finish listeners. Because a SizeSummaryProvider reads
 * finder.hashBuckets when asked, the duplicate total depends on when it is read. cancel stops the
 * walk, while the hash phase watches finder.finished, and an instance can run analyze only once.
 */
package analysis;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.analyze.AnalyzeItem;
import app.analyze.AnalyzeOverview;
import app.analyze.AnalyzeState;
import app.analyze.DuplicateFinder;
import app.analyze.DuplicateGroupSizeComparator;
import app.analyze.FileListSizeCollector;
import app.analyze.Md5Task;
import app.analyze.SecondarySizeDescComparator;
import app.analyze.SizeAccumulator;
import app.analyze.SizeDescComparator;
import app.analyze.TertiarySizeDescComparator;
import analyzer.ViewerState;
import format.FileSizeFormatter;
import app.files.IconResolver;
import app.model.AnalyzeGroup;
import app.analyze.FileWalker;
import app.scheduler.MultiCallback;
import app.tasks.NotifyTask;

import com.zenvevan.file.manager.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RepeatFileAnalyzer extends BaseAnalyzer {

    /**
     * Guards only the check-and-create of hashAnalyzer, so two concurrent analyze calls cannot
     * both start.
     */
    public final Object lock = new Object();

    /**
     * Set once by analyze; a non-null value means a run has started and blocks every later analyze
     * call on this instance.
     */
    public FileWalker hashAnalyzer;

    /**
     * analyze gets its walker from this overridable factory while holding lock.
     */
    public FileWalker createHashAnalyzer() {
        return new FileWalker();
    }

    /**
     * Also marks the walker cancelled, which analyze checks right after scanning; it does not set
     * finder.finished, which is the flag the hash phase polls.
     */
    @Override
    public final void cancel() {
        super.cancel();
        FileWalker hashAnalyzer = this.hashAnalyzer;
        if (hashAnalyzer != null) {
            hashAnalyzer.cancelled = true;
        }
    }

    /**
     * Returns early with nothing published when the scan yields no group, the scan was cancelled,
     * or the analyzer behind callback.target is cancelled or has no result callback.
     */
    @Override
    public final void analyze(String root, MultiCallback callback) {
        synchronized (lock) {
            // A second call throws IllegalStateException even after the first has finished,
            // because hashAnalyzer is never reset.
            if (hashAnalyzer != null) {
                throw new IllegalStateException("已经启动了分析任务，不要重复启动。");
            }
            hashAnalyzer = createHashAnalyzer();
        }
        resultHolder = new AnalyzeOverview(root);
        // scan returns the root group; a null result or a cancel during the scan ends the run
        // before walking.
        AnalyzeGroup repFileGroup = hashAnalyzer.scan(root);
        if (repFileGroup != null && !hashAnalyzer.cancelled) {
            hashAnalyzer.walk(repFileGroup, new MultiCallback(this, 15));
        } else {
            return;
        }

        // The recent-file and large-path lists are sorted once the walk has filled them, before
        // the state exposing them is built.
        Collections.sort(
                countCollector.files,
                new SecondarySizeDescComparator());
        Collections.sort(
                largeFileCollector.paths,
                new TertiarySizeDescComparator());

        // From here on, collectors are read through the analyzer held by the caller's
        // MultiCallback, not through this.
        BaseAnalyzer self = (BaseAnalyzer) callback.target;
        if (self.cancelled || self.callback == null) {
            return;
        }
        AnalyzeState result = new AnalyzeState();
        result.selected = repFileGroup;
        result.fileGroups = self.filter;
        result.group = self.groupCollector;
        result.finder = self.sorter;
        AnalyzeOverview resultHolder = self.resultHolder;
        // postValue lets the overview be published from this worker thread; LiveData delivers it
        // on the main thread.
        if (result.liveData == null) {
            result.liveData = new MutableLiveData<>();
        }
        result.liveData.postValue(resultHolder);

        result.fileKey = self.countCollector;
        result.task = self.largeFileCollector;

        // Computes the redundant-file total now; SizeSummaryProvider mode 3 recomputes it each
        // time it is read.
        self.filter.computeTotalSize();

        SizeAccumulator groupCollector = self.groupCollector;
        // selectedItems is rebuilt with one entry per group in sorted order, and each group's size
        // is added to totalSize: groups of 300 and 200 bytes raise it by 500.
        groupCollector.selectedItems = new ArrayList<>(groupCollector.items.size());
        Collections.sort(groupCollector.items, new SizeDescComparator());
        for (AnalyzeGroup group1 : groupCollector.items) {
            group1.addListener(groupCollector);
            groupCollector.selectedItems.add(group1.createEntry());
            groupCollector.totalSize += group1.size;
        }
        self.resultHolder.refreshEntries();

        FileListSizeCollector countCollector = self.countCollector;
        // Sums the recent-file total that SizeSummaryProvider mode 5 reports.
        for (AnalyzeGroup group12 : countCollector.files) {
            countCollector.totalSize += group12.size;
        }

        // Categories follow the order of ViewerState.config.sizes. Types 4, 5 and 8 get items
        // built from the type alone. The others get a title, a summary and a provider whose mode
        // picks the total: type 0 uses mode 2 (whole tree), 1 uses 3, 2 uses 4 (duplicate copies),
        // 3 uses 0, 6 uses 5 and 7 uses 1.
        ArrayList<AnalyzeItem> categories = new ArrayList<>();
        final ViewerState.Builder builder = ViewerState.config;
        final Context mContext = builder.context;
        for (int type : builder.sizes) {
            switch (type) {
                case 8:
                case 5:
                case 4:
                    categories.add(new AnalyzeItem(type));
                    break;
                case 0:
                    categories.add(new AnalyzeItem(
                            mContext.getString(R.string.fa_all_files),
                            new SizeSummaryProvider(result, 2),
                            mContext.getString(R.string.fa_summary_display_by_size),
                            0));
                    break;
                case 1:
                    categories.add(new AnalyzeItem(
                            mContext.getString(R.string.fa_redundant_file),
                            new SizeSummaryProvider(result, 3),
                            ViewerState.config.context.getString(R.string.fa_summary_redundant_file),
                            1));
                    break;
                case 2:
                    categories.add(new AnalyzeItem(
                            mContext.getString(R.string.fa_repeat_file),
                            new SizeSummaryProvider(result, 4),
                            mContext.getString(R.string.fa_repeat_file_summary),
                            2));
                    break;
                case 3:
                    categories.add(new AnalyzeItem(
                            mContext.getString(R.string.fa_large_files),
                            new SizeSummaryProvider(result, 0),
                            mContext.getString(R.string.fa_summary_large_files),
                            3));
                    break;
                case 6:
                    categories.add(new AnalyzeItem(
                            mContext.getString(R.string.fa_recent_file),
                            new SizeSummaryProvider(result, 5),
                            mContext.getString(R.string.fa_recent_file_summary),
                            6));
                    break;
                case 7:
                    // The screenshot category is added only when the large-path collector's total
                    // is above zero.
                    if (result.task.totalSize > 0) {
                        categories.add(new AnalyzeItem(
                                mContext.getString(R.string.fa_screen_shots),
                                new SizeSummaryProvider(result, 1),
                                mContext.getString(R.string.fa_screen_shots_summary),
                                7));
                    }
                    break;
                default:
                    // Any type outside 0 to 8 aborts the run before the state is handed to the
                    // main handler.
                    throw new IllegalArgumentException("unknown type: " + type);
            }
        }
        result.categories = categories;
        // The state reaches the main thread before hashing starts, so its receivers get it while
        // duplicates are still being computed.
        self.mainHandler.post(new NotifyTask(18, self, result));
        self.result = result;
        DuplicateFinder finder = self.sorter;

        // Start time for the duration logged at the end.
        long start = System.currentTimeMillis();

        ActivityManager mActivityManager = (ActivityManager) ViewerState.config.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(info);

        int core = Runtime.getRuntime().availableProcessors();
        // Defaults to twice the processor count; with 4 processors that is 8.
        int maxThreads = core * 2;
        boolean isLowMemory = info.lowMemory;
        if (info.totalMem > 0 && info.availMem > 0 && info.availMem * 1f / info.totalMem > 0.8) {
            isLowMemory = true;
        }
        // In the low-memory case the finder's bufferSize becomes 262144 and maxThreads drops to
        // the processor count, 4 instead of 8 in that example.
        if (isLowMemory) {
            finder.bufferSize = 262144;
            maxThreads = core;
        }

        ThreadPoolExecutor executor = new ThreadPoolExecutor(core,
                maxThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>());

        // Only sizes shared by two or more files are hashed, since a file with a unique size has
        // no duplicate. For sizes 10, 10 and 20, one task hashes the pair of 10s and the 20 is
        // skipped. If finished is set, submission stops and shutdownNow interrupts running tasks.
        for (List<AnalyzeGroup> group : finder.sizeBuckets.values()) {
            if (finder.finished) {
                executor.shutdownNow();
                return;
            }
            if (group.size() > 1)
                executor.execute(new Md5Task(finder, group));
        }
        // Clearing the map drops its entries but not the lists already handed to tasks.
        finder.sizeBuckets.clear();

        // busy-wait until every hashing task has completed
        while (executor.getActiveCount() != 0 || executor.getCompletedTaskCount() != executor.getTaskCount()) {
            // finished is polled inside the wait so that an abort during hashing shuts the pool
            // down and returns.
            if (finder.finished) {
                executor.shutdownNow();
                return;
            }
        }
        // Once every queued task has completed, the pool is shut down.
        executor.shutdown();

        // Hashes held by one file are collected here and removed after the loop, because removing
        // from hashBuckets while iterating its entry set would throw
        // ConcurrentModificationException.
        ArrayList<String> singleKeys = new ArrayList<>();
        // SizeSummaryProvider also locks DuplicateFinder.class, so it never reads hashBuckets
        // while groups are being built and pruned.
        synchronized (DuplicateFinder.class) {
            for (Map.Entry<String, List<AnalyzeGroup>> entry : finder.hashBuckets.entrySet()) {
                if (finder.finished) return;
                // A hash shared by several files becomes a DuplicateGroup with one unchecked flag
                // per file. For three 100-byte files, pendingCount rises by 3 and scannedBytes by
                // 300, while the duplicate total counts only the two extra copies, 200.
                if (entry.getValue().size() > 1) {
                    ArrayList<AnalyzeGroup> files = new ArrayList<>(entry.getValue());
                    ArrayList<Boolean> checked = new ArrayList<>(files.size());
                    for (int index = 0; index < files.size(); index++) {
                        checked.add(Boolean.FALSE);
                    }
                    DuplicateFinder.FlagHolder groupState = new DuplicateFinder.FlagHolder();
                    DuplicateFinder.DuplicateGroup duplicateGroup =
                            new DuplicateFinder.DuplicateGroup(-1, files, checked, groupState, entry.getKey());
                    String fileType = FileSizeFormatter.getFileType(files.get(0).path);
                    Drawable drawable = IconResolver.loadMimeIcon(ViewerState.config.context, fileType, null, null, null);
                    if (drawable != null) {
                        new SoftReference<>(drawable);
                    }
                    finder.pendingGroups.add(duplicateGroup);
                    finder.pendingCount += entry.getValue().size();
                    for (AnalyzeGroup file : entry.getValue()) {
                        file.addListener(finder);
                        finder.scannedBytes += file.size;
                    }
                    continue;
                }
                singleKeys.add(entry.getKey());
            }
            // hashes shared by a single file are not duplicates
            for (String key : singleKeys) {
                if (finder.finished) return;
                finder.hashBuckets.remove(key);
            }
        }
        singleKeys.clear();
        // Groups are sorted before the ready flag (cancelled) is set, so readers see them ordered.
        Collections.sort(finder.pendingGroups, new DuplicateGroupSizeComparator());
        finder.cancelled = true;
        // An abort that arrives during sorting skips the finish listeners.
        if (finder.finished) return;
        synchronized (DuplicateFinder.class) {
            // Entries of failedFiles are treated as finish listeners: each is called under the
            // DuplicateFinder.class lock, then the list is emptied.
            for (DuplicateFinder.FinishListener listener : (List<DuplicateFinder.FinishListener>) finder.failedFiles) {
                listener.onFinish();
            }
        }
        finder.failedFiles.clear();

        Log.d("AnalyzeRepeatFile", "checkRepeatFile: count = " +
                finder.hashBuckets.size() +
                ", time = " +
                (System.currentTimeMillis() - start));
    }
}
