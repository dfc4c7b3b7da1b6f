/*
 * Worker that measures app cache folders claimed from a shared list. Several instances run at once
 * over the same index counter, folder list, result list and latch. Each loop pass claims one
 * index, skips folders that are not directories, are unnamed, are hidden or carry this app's
 * package name, and otherwise sizes the folder's cache subdirectory. Positive sizes are added to
 * the scanner's total and appended as AppCacheEntry items under locks, and every claimed folder
 * counts the latch down once.
 */
package app.cache;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.cache.entry.AppCacheEntry;
import format.FileSizeFormatter;
import app.files2.FileNode;
import app.files2.FileProvider;
import app.task.TaskRunnable;

import com.zenvevan.file.manager.FileApp;

import concurrent.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

public final class CacheSizeTask implements Runnable {
    public final CacheScanner scanner;
    public final AtomicInteger pending;
    public final List folders;
    public final PackageManager packageManager;
    public final List results;
    public final CountDownLatch done;

    public CacheSizeTask(CacheScanner scanner, AtomicInteger pending, List folders, PackageManager packageManager, ArrayList results, CountDownLatch done) {
        this.scanner = scanner;
        this.pending = pending;
        this.folders = folders;
        this.packageManager = packageManager;
        this.results = results;
        this.done = done;
    }

    @Override
    public final void run() {
        final CacheScanBase scanner = this.scanner;
        final AtomicInteger pending = this.pending;
        final List folders = this.folders;
        final PackageManager packageManager = this.packageManager;
        final List results = this.results;
        final CountDownLatch done = this.done;
        // Workers share one index and count it down until every folder is claimed
        while (true) {
            // getAndAdd returns the value before the decrement, so each index goes to exactly one
            // worker; a worker that reads 0 takes the first folder and leaves -1 behind.
            final int index = pending.getAndAdd(-1);
            // A negative value means every folder is already claimed, so the worker exits without
            // touching the latch.
            if (index < 0) {
                break;
            }
            final FileNode node = (FileNode) folders.get(index);
            final String name = node.getName();
            // Skipped folders still count the latch down, otherwise the scanner's await would
            // never finish.
            if (!node.isDirectory() || TextUtils.isEmpty(name) || name.startsWith(".") || name.equals(FileApp.i.getPackageName())) {
                done.countDown();
            } else {
                try {
                    long size = 0L;
                    try {
                        // Throws when no installed package has the folder's name; the catch below
                        // prints it and the finally still counts down.
                        final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(name, 0);
                        final StringBuilder sb = new StringBuilder();
                        sb.append(node.getPath());
                        sb.append(File.separator);
                        sb.append("cache");
                        final FileNode file = FileProvider.ProviderHolder.instance.fromPath(sb.toString());
                        Intrinsics.checkNotNullParameter(file, "file");
                        long sizeOf = 0L;
                        // A missing cache path keeps the size at 0, so nothing is recorded for
                        // that app.
                        if (!file.exists()) {
                            sizeOf = size;
                        } else if (file.isDirectory()) {
                            final List children;
                            children = (file.listFiles());
                            // An existing but empty directory stays at 0 without being sized; a
                            // null listing is still passed to sizeOf.
                            if (children == null || !children.isEmpty()) {
                                sizeOf = FileSizeFormatter.sizeOf(file);
                            }
                        } else {
                            sizeOf = FileSizeFormatter.sizeOf(file);
                        }
                        if (sizeOf > 0) {
                            // Several workers add to the same total, so the update is locked on
                            // the scanner.
                            synchronized (scanner) {
                                scanner.size += sizeOf;
                            }
                            if (scanner.listener != null) {
                                ThreadHelper.postDelayed(new TaskRunnable(20, scanner, null), 0L);
                            }
                            // results is one ArrayList shared by all workers, so each add is done
                            // under its lock.
                            synchronized (results) {
                                results.add(new AppCacheEntry(file.getPath(), applicationInfo, applicationInfo.loadLabel(packageManager), sizeOf, file));
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } finally {
                    // Runs for every claimed folder that reached the try, failures included, which
                    // keeps the latch count equal to the folder count.
                    done.countDown();
                }
            }
        }
    }
}
