/*
 * Builds the analyzer's list rows from one run. The header stats come partly from the run's data
 * and partly from counting installed apps again. After the header, cards are added grouped by row
 * type in screen order, whatever order the group map iterates in. ROW_TYPES turns an analyzer key
 * into its row type.
 */
package results;

import analysis.AnalysisInfo;
import analyzer2.AnalyzeData;
import analyzer2.AnalyzeStats;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velvonor.module.app_analyzer.ui.AppsAnalyzeActivity;

import items.AppAnalysisResult;

import java.util.ArrayList;
import java.util.Map;

/**
 * The rows of the app analyzer's list built from one run: the header with the counts, then one
 * card per grouping in the screen's order (1 target SDK, 2 min SDK, 3 native libs, 4 installer,
 * 5 install location, 6 signature).
 */
public final class AppsResult {
    /** Row type of each analyzer key 0 to 5. */
    private static final int[] ROW_TYPES = {1, 2, 4, 3, 6, 5};

    /**
     * The header is always at index 0, followed by the cards in type order.
     */
    public final ArrayList<AppAnalysisResult> items = new ArrayList<>();
    public final AnalyzeStats stats = new AnalyzeStats();

    public AppsResult(AppsAnalyzeActivity host, AnalyzeData data) {
        // Skipped apps are counted as well, so the total covers every app the run looked at.
        stats.appCount = data.analyzedCount + data.skippedCount;
        stats.userAppCount = data.userCount;
        stats.systemAppCount = data.systemCount;
        stats.totalSize = data.totalSize;
        // Enabled and disabled counts come from the package manager at build time, not from the
        // run's data.
        for (ApplicationInfo app : host.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (app.enabled) {
                stats.enabledAppCount++;
            } else {
                stats.disabledAppCount++;
            }
        }
        // Type 0 is the header row; it carries no group info.
        items.add(new AppAnalysisResult(host, 0));
        // The outer loop goes over types and the inner loop over keys, so the cards come out
        // sorted by type. For example, key 3 maps to type 3 and is added before key 2, which maps
        // to type 4.
        for (int type = 1; type <= 6; type++) {
            for (Map.Entry<Integer, AnalysisInfo> group : data.groups.entrySet()) {
                int key = group.getKey();
                // Keys outside 0–5 have no row type and are dropped.
                if (key >= 0 && key < ROW_TYPES.length && ROW_TYPES[key] == type) {
                    AppAnalysisResult row = new AppAnalysisResult(host, type);
                    row.info = group.getValue();
                    items.add(row);
                }
            }
        }
    }
}
