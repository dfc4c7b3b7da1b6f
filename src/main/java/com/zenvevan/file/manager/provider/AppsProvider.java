/*
 * Publishes installed apps and running processes as a document tree of three roots, each a flat
 * list of APK documents. Rows come from PackageManager and ActivityManager, and per-package
 * details are cached in appInfoMap, which entry fills on first use and a package receiver prunes
 * on removal. Deleting a document stops a process or launches the system uninstall screen, and
 * list refreshes travel as change notifications on the authority URI that every list cursor
 * watches. Copies out of the provider are renamed after the app label, and thumbnails come from
 * the package icon.
 */
package com.zenvevan.file.manager.provider;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.ArrayMap;

import app.task.TaskRunnable;
import app.tasks3.SwitchRunnable;

import com.zenvevan.file.manager.R;

import concurrent.ThreadHelper;

import cursor.DocumentCursor;

import docids.DocumentIds;

import documents.DocumentUris;

import graphics.BitmapUtils;

import format.FileSizeFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Installed apps and running processes as documents. Roots are "user_apps", "system_apps" and
 * "process"; a document id is "rootId:packageName" and opens the app's APK.
 */
public class AppsProvider extends DocumentIds {

    public static final String AUTHORITY = "com.zenvevan.file.manager.apps.documents";
    public static final String ROOT_USER_APPS = "user_apps";
    public static final String ROOT_SYSTEM_APPS = "system_apps";
    public static final String ROOT_PROCESS = "process";
    public static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Both projections are shared with ExternalStorageProvider, so rows here carry the same
     * columns as file rows.
     */
    public static final String[] rootProjection = ExternalStorageProvider.rootProjection;
    public static final String[] documentProjection = ExternalStorageProvider.documentProjection;

    /** Label, size and dates of one installed package, cached per package name. */
    public static final class AppInfoEntry {
        public String label;
        public String sourceDir;
        public String versionName;
        public long size;
        public long lastModified;
        public boolean system;

        /**
         * A package without applicationInfo uses its package name as the label and has size 0. The
         * size is the length of the APK file at sourceDir.
         */
        public static AppInfoEntry create(PackageInfo info, PackageManager packageManager) {
            AppInfoEntry entry = new AppInfoEntry();
            ApplicationInfo app = info.applicationInfo;
            entry.label = app == null ? info.packageName : String.valueOf(app.loadLabel(packageManager));
            entry.sourceDir = app == null ? null : app.sourceDir;
            entry.versionName = info.versionName;
            entry.size = entry.sourceDir == null ? 0 : new File(entry.sourceDir).length();
            entry.lastModified = info.lastUpdateTime;
            // Uses the same FLAG_SYSTEM test as listApps, so an entry's system flag matches the
            // root it is listed under.
            entry.system = app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            return entry;
        }
    }

    /** Keeps the cached entries in step with installs, updates and removals. */
    public static final class PackageChangeReceiver extends BroadcastReceiver {
        public final AppsProvider provider;

        public PackageChangeReceiver(AppsProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            // Package broadcasts carry a "package:" URI, and its scheme-specific part is the
            // package name.
            String packageName = data == null ? null : data.getSchemeSpecificPart();
            if (packageName == null) return;
            // Only a full removal drops the cached entry; a removal that is part of an update is
            // not treated as one and goes to the other branch.
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                synchronized (provider.appInfoMap) {
                    provider.appInfoMap.remove(packageName);
                }
                new SwitchRunnable(20, this, packageName).run();
            } else {
                ThreadHelper.execute(new TaskRunnable(18, this, packageName));
            }
            // Every handled broadcast notifies the authority URI, so any open list cursor is read
            // again.
            provider.notifyRootChanged();
        }
    }

    public PackageManager packageManager;
    /**
     * Guarded by its own monitor in both entry and the receiver.
     */
    public final ArrayMap<String, AppInfoEntry> appInfoMap = new ArrayMap<>();
    /** Packages whose uninstall was started and not yet reported. */
    public final HashSet<String> pendingPackages = new HashSet<>();

    @Override
    public boolean onCreate() {
        // Registered once per provider instance for the lifetime of its context.
        packageManager = getContext().getPackageManager();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter
        // matches none of them.
        filter.addDataScheme("package");
        getContext().registerReceiver(new PackageChangeReceiver(this), filter);
        return true;
    }

    public void notifyRootChanged() {
        getContext().getContentResolver().notifyChange(DocumentUris.buildAuthorityUri(AUTHORITY), null, false);
    }

    public static String getPackageName(String docId) {
        // Example: "user_apps:pkg" gives "pkg", and a root id such as "user_apps:" gives "", which
        // marks the root document. An id without a colon is returned whole, and null gives null.
        return docId == null ? null : docId.substring(docId.indexOf(':') + 1);
    }

    /** Refreshes the lists of a root after its apps were uninstalled or stopped. */
    public static void finishUninstall(Context context, String rootId) {
        // Notifies the root's own document, whose id is rootId + ":", as well as the authority URI
        // that list cursors watch.
        context.getContentResolver().notifyChange(DocumentUris.buildChildDocumentsUri(AUTHORITY, rootId + ":"), null, false);
        context.getContentResolver().notifyChange(DocumentUris.buildAuthorityUri(AUTHORITY), null, false);
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty list stands in when the service or its list is null, so callers can iterate
        // without checks.
        List<ActivityManager.RunningAppProcessInfo> list = manager == null ? null : manager.getRunningAppProcesses();
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public Cursor queryRoots(String[] projection) throws FileNotFoundException {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : rootProjection);
        addRoot(result, ROOT_USER_APPS, R.string.root_user_apps);
        addRoot(result, ROOT_SYSTEM_APPS, R.string.root_system_apps);
        addRoot(result, ROOT_PROCESS, R.string.root_process);
        return result;
    }

    private void addRoot(DocumentCursor result, String rootId, int title) {
        DocumentCursor.RowBuilder row = result.newRow();
        row.add(rootId, "root_id");
        // The root's document id ends with ":", so getPackageName gives "" and queryDocument
        // answers it as a directory.
        row.add(rootId + ":", "document_id");
        row.add(getContext().getString(title), "title");
        row.add(2 | 8, "flags");
    }

    /**
     * The lock is held during the PackageManager lookup, so concurrent callers wait instead of
     * loading the same package twice. A package that is not installed throws and is not cached.
     */
    private AppInfoEntry entry(String packageName) throws PackageManager.NameNotFoundException {
        synchronized (appInfoMap) {
            AppInfoEntry entry = appInfoMap.get(packageName);
            if (entry == null) {
                entry = AppInfoEntry.create(packageManager.getPackageInfo(packageName, 0), packageManager);
                appInfoMap.put(packageName, entry);
            }
            return entry;
        }
    }

    private void includeApp(DocumentCursor result, String rootId, String packageName) {
        AppInfoEntry entry;
        try {
            entry = entry(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that disappeared between listing and lookup is silently left out of the
            // cursor.
            return;
        }
        DocumentCursor.RowBuilder row = result.newRow();
        row.add(rootId + ":" + packageName, "document_id");
        row.add(entry.label, "_display_name");
        row.add(APK_MIME, "mime_type");
        row.add(entry.sourceDir, "path");
        row.add(entry.size, "_size");
        row.add(entry.lastModified, "last_modified");
        row.add(packageName, "summary");
        // thumbnail, copy, and delete (uninstall) for user apps
        row.add(1 | 0x80 | (entry.system ? 0 : 4), "flags");
        row.add(entry.label, "display_path");
    }

    @Override
    public Cursor queryDocument(String docId, String[] projection) throws FileNotFoundException {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : documentProjection);
        String packageName = getPackageName(docId);
        if (packageName.isEmpty()) {
            DocumentCursor.RowBuilder row = result.newRow();
            row.add(docId, "document_id");
            row.add("vnd.android.document/directory", "mime_type");
            // The root document is titled with its root id.
            row.add(DocumentIds.getRootId(docId), "_display_name");
            row.add(0, "flags");
        } else {
            includeApp(result, DocumentIds.getRootId(docId), packageName);
        }
        return result;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocId, String sortOrder, String[] projection) throws FileNotFoundException {
        return queryChildDocumentsWithExtras(parentDocId, projection, sortOrder, Collections.emptyMap());
    }

    @Override
    public Cursor queryChildDocumentsWithExtras(String parentDocId, String[] projection, String sortOrder, Map<String, String> queryArgs) throws FileNotFoundException {
        // The listing depends only on the parent's root id, so every document under a root lists
        // that root's full set of apps.
        return listApps(DocumentIds.getRootId(parentDocId), projection, null);
    }

    @Override
    public Cursor querySearchDocuments(String rootId, String query, String[] projection) throws FileNotFoundException {
        // A null query becomes "", and every label contains "", so a search without a query
        // matches all apps.
        return listApps(DocumentIds.getRootId(rootId), projection, query == null ? "" : query.toLowerCase(Locale.ROOT));
    }

    private Cursor listApps(String rootId, String[] projection, String query) {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : documentProjection);
        if (ROOT_PROCESS.equals(rootId)) {
            HashSet<String> seen = new HashSet<>();
            for (ActivityManager.RunningAppProcessInfo process : getRunningProcesses(getContext())) {
                if (process.pkgList == null) continue;
                for (String packageName : process.pkgList) {
                    // Several processes can share a package, and seen keeps each package to one
                    // row.
                    if (seen.add(packageName)) includeApp(result, rootId, packageName);
                }
            }
        } else {
            boolean system = ROOT_SYSTEM_APPS.equals(rootId);
            for (PackageInfo info : packageManager.getInstalledPackages(0)) {
                ApplicationInfo app = info.applicationInfo;
                boolean isSystem = app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                // Each of the two app roots keeps only the packages whose FLAG_SYSTEM state
                // matches it.
                if (isSystem != system) continue;
                if (query != null) {
                    String label = app == null ? info.packageName : String.valueOf(app.loadLabel(packageManager));
                    // A case-insensitive substring match on the app label, with the query already
                    // in lower case.
                    if (!label.toLowerCase(Locale.ROOT).contains(query)) continue;
                }
                includeApp(result, rootId, info.packageName);
            }
        }
        // Watches the authority URI, which notifyRootChanged and finishUninstall both notify.
        result.setNotificationUri(getResolver(), DocumentUris.buildAuthorityUri(AUTHORITY));
        return result;
    }

    /**
     * Stops a running process, after which its list is read again; for an app, starts its
     * uninstall, and the list refreshes when the package is removed.
     */
    @Override
    public void deleteDocument(String docId) throws FileNotFoundException {
        String packageName = getPackageName(docId);
        if (ROOT_PROCESS.equals(DocumentIds.getRootId(docId))) {
            ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(packageName);
            // Refreshes the process list right after the process is stopped.
            finishUninstall(getContext(), ROOT_PROCESS);
            return;
        }
        synchronized (pendingPackages) {
            pendingPackages.add(packageName);
        }
        // Opens the system uninstall screen for the package; NEW_TASK is required because the
        // provider's context is not an activity. The method returns before the user confirms, and
        // the package receiver refreshes the list once the removal happens.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public String getDocumentType(String docId) throws FileNotFoundException {
        // Ids that end after the colon are root directories; every other id is an APK.
        return getPackageName(docId).isEmpty() ? "vnd.android.document/directory" : APK_MIME;
    }

    /** A copy out of this provider is the APK backup, named "<label>.apk" so it is known as a package. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The superclass performs the copy, and this method only renames its result.
        Bundle out = super.call(method, arg, extras);
        Uri copied = DocumentUris.METHOD_COPY.equals(method) && out != null ? out.getParcelable(DocumentUris.EXTRA_URI) : null;
        if (copied != null) {
            try {
                // The source document in extras gives the package whose label names the copy, e.g.
                // label "Notes" gives "Notes.apk".
                String label = entry(getPackageName(DocumentUris.getDocumentId(extras.getParcelable(DocumentUris.EXTRA_URI)))).label;
                out.putParcelable(DocumentUris.EXTRA_URI, DocumentUris.renameDocument(getResolver(), copied, label + ".apk"));
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is gone, the result carries no URI.
                out.putParcelable(DocumentUris.EXTRA_URI, null);
            }
        }
        return out;
    }

    /**
     * The thumbnail of an app or process row is its package's icon, as a PNG in a file: a decoder
     * can read a file at its own pace, unlike a pipe.
     */
    @Override
    public AssetFileDescriptor openDocumentThumbnail(String docId, Point sizeHint, CancellationSignal signal) throws FileNotFoundException {
        try {
            File png = File.createTempFile("icon", ".png", getContext().getCacheDir());
            FileSizeFormatter.writeBitmap(BitmapUtils.toBitmap(packageManager.getApplicationIcon(getPackageName(docId))), new FileOutputStream(png));
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(png, ParcelFileDescriptor.MODE_READ_ONLY);
            // The open descriptor still reads the deleted file.
            png.delete();
            return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (PackageManager.NameNotFoundException | IOException e) {
            // A missing package and any I/O failure are both reported as a missing document.
            throw new FileNotFoundException(docId);
        }
    }

    @Override
    public ParcelFileDescriptor openDocument(String docId, String mode, CancellationSignal signal, Uri uri) throws FileNotFoundException {
        try {
            // Serves the APK at the cached sourceDir as a read-only file.
            return ParcelFileDescriptor.open(new File(entry(getPackageName(docId)).sourceDir), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException(docId);
        }
    }
}
