/*
 * Sizes each app's cache folder under the storage root's Android/data directory. scan posts an
 * action when a listener is set, lists the per-app folders and hands them to four CacheSizeTask
 * workers that share one countdown index, one result list and one latch. It then blocks until
 * every folder has been counted down and returns the collected entries, posting the finish notice
 * on both the missing-root path and the normal path.
 */
package app.cache;

import android.content.pm.PackageManager;

import androidx.appcompat.widget.StringJoin;

import app.cache.entry.CacheEntryBase;
import app.files2.FileNode;
import app.files2.FileProvider;
import app.filemanager.util.StoragePaths;

import com.zenvevan.file.manager.FileApp;

import concurrent.ThreadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class CacheScanner extends CacheScanBase {
    @Override
    public final List<CacheEntryBase> scan() {
        if (listener != null) {
            ThreadHelper.postDelayed(new androidx.activity.b_2(this, 22), 0L);
        }
        String path = StringJoin.append(new StringBuilder(), StoragePaths.rootPath, "/Android/data");
        FileNode fRoot = FileProvider.ProviderHolder.instance.fromPath(path);
        if (!fRoot.exists()) {
            notifyFinished();
            return Collections.emptyList();
        }
        PackageManager packageManager = FileApp.i.getPackageManager();
        List fFolders = fRoot.listFiles();
        ArrayList<CacheEntryBase> results = new ArrayList<>();
        // A null or empty listing starts no workers, so the empty result list is returned after
        // the finish notice.
        if (fFolders != null && fFolders.size() > 0) {
            CountDownLatch done = new CountDownLatch(fFolders.size());
            // The shared index starts at the last position, so workers claim folders from the end
            // toward 0; with 3 folders it starts at 2.
            AtomicInteger pending = new AtomicInteger(fFolders.size() - 1);
            // Four workers run whatever the folder count; any surplus worker finds the index
            // negative and exits at once.
            for (int i = 0; i < 4; i++) {
                ThreadHelper.execute(new CacheSizeTask(this, pending, fFolders, packageManager, results, done));
            }
            try {
                // The latch counts once per folder, so await returns only after every folder was
                // skipped or measured; on interrupt the trace is printed and the results gathered
                // so far are returned.
                done.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        notifyFinished();
        return results;
    }
}
