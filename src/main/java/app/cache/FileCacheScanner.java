/*
 * Classifies the nodes of a storage tree walk into cleanable entries. scan fills a default rule
 * list in a fixed order (logs, temp files, empty items, APKs, thumbnail folders, names containing
 * cache) and then walks the tree from the storage root through PathTreeBuilder, passing this
 * scanner as the visitor. visit asks the rules in order, adds the first match's entry to results
 * and adds the node's size to the running total. Each FileRule keeps its own size total, and
 * ApkRule carries the package info parsed in matches over to toEntry, so the two calls must be
 * paired on the same node.
 */
package app.cache;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.model.AnalyzeGroup;
import app.analyze.FileWalker;
import app.cache.entry.ApkCacheEntry;
import app.cache.entry.CacheEntryBase;
import app.cache.entry.FileCacheEntry;
import app.cache.sync.PathTreeBuilder;
import app.filemanager.util.FilePathUtils;
import app.filemanager.util.StoragePaths;
import app.tasks.NotifyTask;

import com.zenvevan.file.manager.FileApp;

import concurrent.ThreadHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class FileCacheScanner extends CacheScanBase implements FileWalker.FileWalkerVisitor {
    /**
     * One builder per scanner; the walk runs only while its built flag is false.
     */
    public final PathTreeBuilder treeBuilder;
    /**
     * Created lazily and cleared at the start of every scan, so the list returned by an earlier
     * scan is emptied by the next one.
     */
    public ArrayList results;
    /**
     * Defaults are added only when this is null or empty; rules set beforehand are kept and tried
     * in their own order.
     */
    public ArrayList rules;

    public FileCacheScanner() {
        treeBuilder = new PathTreeBuilder();
    }

    @Override
    public final List<CacheEntryBase> scan() {
        if (listener != null) {
            ThreadHelper.postDelayed(new androidx.activity.b_2(this, 22), 0L);
        }
        if (rules == null) {
            rules = new ArrayList();
        }
        // Order matters because visit stops at the first match: "app_cache.log" goes to
        // LogFileRule, not CacheNameRule, and an empty "x.tmp" goes to TempFileRule before
        // EmptyDirRule.
        if (rules.isEmpty()) {
            rules.add(new LogFileRule());
            rules.add(new TempFileRule());
            rules.add(new app.cache.FileCacheScanner.EmptyDirRule());
            rules.add(new ApkRule());
            rules.add(new app.cache.FileCacheScanner.ThumbnailRule());
            rules.add(new CacheNameRule());
        }
        if (results == null) {
            results = new ArrayList();
        }
        results.clear();
        final PathTreeBuilder builder = treeBuilder;
        final AnalyzeGroup findNode = builder.findNode(StoragePaths.rootPath);
        // A missing root node or an already built tree skips the walk, leaving results empty.
        if (findNode != null && !builder.built) {
            builder.walk(findNode, this);
        }
        notifyFinished();
        return results;
    }

    @Override
    public final void visit(AnalyzeGroup stats) {
        // The first matching rule decides, even when it yields no entry
        for (CleanRule cleanRule : (ArrayList<CleanRule>) rules) {
            if (cleanRule.matches(stats)) {
                final CacheEntryBase entry = cleanRule.toEntry(stats);
                // Only a non-null entry is added to results and to the scanner's own total, which
                // is kept apart from the rule's total that toEntry has already raised.
                if (entry != null) {
                    results.add(entry);
                    size += stats.size;
                    if (listener != null) {
                        ThreadHelper.postDelayed(new NotifyTask(14, this, cleanRule), 0L);
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * visit calls matches first and calls toEntry only when it returned true for that same node.
     */
    public interface CleanRule {
        CacheEntryBase toEntry(AnalyzeGroup stats);
        boolean matches(AnalyzeGroup group);
    }

    /**
     * Base rule that only accumulates sizes; its toEntry adds the node size and returns null, and
     * each concrete rule below overrides it to also build an entry.
     */
    public abstract static class FileRule implements CleanRule {
        /**
         * Bytes of the nodes this rule has turned into entries; it is never reset, and rules are
         * kept across scans, so it grows with each scan.
         */
        public long size = 0L;

        @Override
        public CacheEntryBase toEntry(AnalyzeGroup group) {
            size += group.size;
            return null;
        }
    }

    public static final class ThumbnailRule extends FileRule {
        @Override
        public final CacheEntryBase toEntry(AnalyzeGroup group) {
            size += group.size;
            // The entry uses type 3 and is given the size explicitly, unlike the log, temp and
            // empty rules.
            return new FileCacheEntry(group.getPath(), group.size, 3, group);
        }

        @Override
        public final boolean matches(AnalyzeGroup group) {
            final String lowerCase = group.name.toLowerCase();
            // The suffix check runs on the lower-cased name, so "Foo.Thumbnails" matches too.
            if (!lowerCase.endsWith(".thumbnails") && !lowerCase.endsWith(".thumbnail")) {
                return false;
            } else {
                HashMap children = group.children;
                if (children != null) {
                    final Collection<AnalyzeGroup> values = children.values();
                    // A thumbnail folder whose only child is .nomedia is skipped; with no children
                    // map, or any other contents, it matches.
                    if (values.size() == 1) {
                        for (AnalyzeGroup child2 : values) {
                            if (".nomedia".equalsIgnoreCase(child2.name)) {
                                return false;
                            }
                        }
                    }
                }
            }
            return true;
        }
    }

    public static final class ApkRule extends FileRule {
        public final PackageManager packageManager;
        /**
         * Set by the latest matches call and read by the following toEntry; matches resets it to
         * null first, so a failed parse never leaks info from an earlier APK.
         */
        public PackageInfo packageInfo;

        public ApkRule() {
            packageManager = FileApp.i.getPackageManager();
        }

        @Override
        public final CacheEntryBase toEntry(AnalyzeGroup group) {
            size += group.size;
            final PackageInfo packageInfo = this.packageInfo;
            if (packageInfo != null) {
                CharSequence label = null;
                final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null) {
                    // Pointing sourceDir and publicSourceDir at the APK file lets loadLabel read
                    // the label from that archive's resources.
                    applicationInfo.sourceDir = group.getPath();
                    this.packageInfo.applicationInfo.publicSourceDir = group.getPath();
                    label = this.packageInfo.applicationInfo.loadLabel(packageManager);
                }
                final PackageInfo packageInfo2 = this.packageInfo;
                final int sdkInt = Build.VERSION.SDK_INT;
                final long newVersionCode;
                // API 28 and up uses getLongVersionCode; older versions read the int versionCode
                // field, widened to long.
                if (sdkInt >= 28) {
                    newVersionCode = packageInfo2.getLongVersionCode();
                } else {
                    newVersionCode = (long) packageInfo2.versionCode;
                }
                // Stays -1 when the package is not installed, because getPackageInfo throws and
                // the exception is ignored.
                long installedVersionCode = -1;
                try {
                    final PackageInfo packageInfo3 = packageManager.getPackageInfo(this.packageInfo.packageName, 1);
                    if (packageInfo3 != null) {
                        if (sdkInt >= 28) {
                            installedVersionCode = packageInfo3.getLongVersionCode();
                        } else {
                            installedVersionCode = (long) packageInfo3.versionCode;
                        }
                    }
                } catch (Exception ignored) {
                }
                return new ApkCacheEntry(group.getPath(), this.packageInfo.applicationInfo, label, this.packageInfo.versionName, installedVersionCode, newVersionCode, group);
            }
            // An APK the package manager cannot parse still becomes an entry, with no info and
            // both version codes set to -1.
            return new ApkCacheEntry(group.getPath(), null, null, null, -1L, -1L, group);
        }

        @Override
        public final boolean matches(AnalyzeGroup group) {
            packageInfo = null;
            // Any non-directory whose name ends in .apk matches even when parsing fails, so
            // unreadable APKs are listed too; the suffix check is case-sensitive.
            if (!group.isDirectory && group.name.endsWith(".apk")) {
                try {
                    packageInfo = packageManager.getPackageArchiveInfo(group.getPath(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }
    }

    public static final class EmptyDirRule extends FileRule {
        /**
         * Top-level folders that are never reported as empty, built once from the storage root
         * when the class is initialised.
         */
        public static final HashSet excludedPaths = new HashSet();

        static {
            final String lowerCase = StoragePaths.rootPath.toLowerCase();
            excludedPaths.add(lowerCase + "/Android/data");
            excludedPaths.add(lowerCase + "/Android/obb");
            excludedPaths.add(lowerCase + "/Download");
            excludedPaths.add(lowerCase + "/Pictures");
            excludedPaths.add(lowerCase + "/DCIM");
        }

        @Override
        public final CacheEntryBase toEntry(AnalyzeGroup group) {
            size += group.size;
            return new FileCacheEntry(group.getPath(), 2, group);
        }

        @Override
        public final boolean matches(AnalyzeGroup group) {
            // .nomedia marker files are never reported, even when they are zero bytes.
            if (".nomedia".equalsIgnoreCase(group.name)) {
                return false;
            }
            boolean z = false;
            // A directory matches only when it is neither the root nor an excluded folder and has
            // a null or empty children map; a file matches only when its size is 0.
            if (group.isDirectory) {
                String path = group.getPath();
                if (TextUtils.isEmpty(path) || FilePathUtils.isSamePath(StoragePaths.rootPath, path) || excludedPaths.contains(path)) {
                    return false;
                }
                final HashMap children = group.children;
                if (children == null || children.isEmpty()) {
                    z = true;
                }
                return z;
            } else if (group.size == 0L) {
                return true;
            }
            return false;
        }
    }

    public static final class TempFileRule extends FileRule {
        @Override
        public final CacheEntryBase toEntry(AnalyzeGroup group) {
            size += group.size;
            return new FileCacheEntry(group.getPath(), 1, group);
        }

        @Override
        public final boolean matches(AnalyzeGroup group) {
            // The name is lower-cased, so files called TEMP or x.TMP match as well; directories
            // never match.
            final String lowerCase = group.name.toLowerCase();
            return !group.isDirectory && (lowerCase.endsWith(".tmp") || lowerCase.endsWith(".temp") || lowerCase.equals("tmp") || lowerCase.equals("temp"));
        }
    }

    public static final class LogFileRule extends FileRule {
        @Override
        public final CacheEntryBase toEntry(AnalyzeGroup group) {
            size += group.size;
            return new FileCacheEntry(group.getPath(), 0, group);
        }

        @Override
        public final boolean matches(AnalyzeGroup group) {
            // The suffix check is case-sensitive: "a.log" matches, "a.LOG" does not; directories
            // are excluded.
            return !group.isDirectory && group.name.endsWith(".log");
        }
    }

    public static final class CacheNameRule extends FileRule {
        /**
         * Exact names treated as ordinary cache; any other name that merely contains "cache" is
         * flagged on its entry.
         */
        public static final HashSet cacheNames = new HashSet();

        static {
            cacheNames.add("cache");
            cacheNames.add("cache.db");
            cacheNames.add("cache.info");
            cacheNames.add("imagecache");
            cacheNames.add(".cache");
        }

        @Override
        public final CacheEntryBase toEntry(AnalyzeGroup group) {
            size += group.size;
            final FileCacheEntry fileCacheEntry = new FileCacheEntry(group.getPath(), group.size, 4, group);
            // For example "cache" is in the set and stays unflagged, while "webcache" matches the
            // rule but is flagged.
            if (!CacheNameRule.cacheNames.contains(group.name.toLowerCase())) {
                fileCacheEntry.flagged = true;
            }
            return fileCacheEntry;
        }

        @Override
        public final boolean matches(AnalyzeGroup group) {
            // Substring test on the lower-cased name, so "ImageCache" and "cache.db" both match;
            // any path containing "Android/data" is left out.
            return group.name.toLowerCase().contains("cache") && !group.getPath().contains("Android/data");
        }
    }
}
