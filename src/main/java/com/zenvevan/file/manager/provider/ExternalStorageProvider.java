/*
 * Serves the device's storage volumes through the document-provider calls, translating each
 * document id to a file under one of its roots and back. loadRoots fills the shared roots and
 * titles maps under a lock on roots, and getDocIdForFile and getFileForDocId read them under the
 * same lock. Query methods build their rows through includeFile; ids holding '\0' go to the
 * archive helper instead. Writes change the file system directly or through the compress and
 * uncompress tasks, then notify the child-list URI of the changed folder, the URI the child
 * queries register for. The static helpers convert paths into ids and URIs, using the running
 * instance when there is one.
 */
package com.zenvevan.file.manager.provider;

import android.content.Context;
import android.content.UriPermission;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import archive.CompressFormat;
import archive.CompressLevel;
import archive.DocumentArchiveHelper;

import app.archive.CompressTask;
import app.archive.UncompressTask;
import app.getter.FileGetter;

import docids.DocumentIds;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import cursor.DocumentCursor;

import database.DocumentCache;

import documents.DocumentUris;

import app.files.FileUtils;
import app.filemanager.util.FilePathUtils;
import app.prefs.AppSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.DocumentInfo;

/**
 * Serves the device's storage volumes as document roots. Document ids are "rootId:relative/path"
 * (the root itself is "rootId:"); an id holding '\0' names an entry inside an archive, which the
 * archive helper lists and opens.
 */
public class ExternalStorageProvider extends DocumentIds {

    public static final String AUTHORITY = "com.zenvevan.file.manager.externalstorage.documents";
    public static final String ROOT_PRIMARY = "primary";
    public static final String ROOT_DOWNLOAD = "download";

    /**
     * Default columns when the caller passes no projection; the media provider reuses both arrays.
     */
    public static final String[] rootProjection = new String[]{
            "root_id", "flags", "icon", "title", "document_id", "available_bytes", "capacity_bytes", "summary", "path"
    };
    public static final String[] documentProjection = new String[]{
            "document_id", "mime_type", "path", "_display_name", "last_modified", "flags", "_size", "summary", "display_path"
    };

    /**
     * Set in onCreate; the static helpers use it when non-null and otherwise fall back to paths
     * under the primary storage folder.
     */
    public static ExternalStorageProvider instance;

    /** rootId to root folder, in the order the roots are listed. */
    public final LinkedHashMap<String, File> roots = new LinkedHashMap<>();
    /**
     * Keyed by the same root ids as roots and filled in the same order, under the roots lock.
     */
    public final Map<String, String> titles = new LinkedHashMap<>();
    public DocumentArchiveHelper archiveHelper;

    public static ExternalStorageProvider getInstance() {
        return instance;
    }

    @Override
    public boolean onCreate() {
        instance = this;
        archiveHelper = new DocumentArchiveHelper(this);
        loadRoots();
        return true;
    }

    @Override
    public void loadRoots() {
        synchronized (roots) {
            // Clearing and refilling under one lock means a reader never sees a half-built set of
            // roots.
            roots.clear();
            titles.clear();
            Context context = getContext();
            roots.put(ROOT_PRIMARY, Environment.getExternalStorageDirectory());
            titles.put(ROOT_PRIMARY, context.getString(R.string.root_internal_storage));
            File[] dirs = context.getExternalFilesDirs(null);
            // getExternalFilesDirs lists the primary storage's app folder first, so the loop
            // starts at index 1. An entry is null for a volume that is not mounted.
            for (int i = 1; dirs != null && i < dirs.length; i++) {
                if (dirs[i] == null) continue;
                // Secondary volumes: the app folder sits at <volume>/Android/data/<package>/files.
                String path = dirs[i].getAbsolutePath();
                int cut = path.indexOf("/Android/data/");
                // A path with no "/Android/data/", or one that starts with it (cut 0), has no
                // volume prefix to cut and is skipped. For example,
                // "/storage/1234-ABCD/Android/data/pkg/files" gives volume "/storage/1234-ABCD"
                // and id "usb_1234-ABCD" or "secondary_1234-ABCD".
                if (cut <= 0) continue;
                File volume = new File(path.substring(0, cut));
                // Removable volumes are USB roots (RootInfo.isUsb), which the USB attach opens.
                String rootId = (Environment.isExternalStorageRemovable(volume) ? "usb_" : "secondary_") + volume.getName();
                roots.put(rootId, volume);
                titles.put(rootId, volume.getName());
            }
            if (Build.VERSION.SDK_INT >= 30) {
                // Removable volumes that hold no app folder yet (a USB stick just attached).
                for (StorageVolume storageVolume : context.getSystemService(StorageManager.class).getStorageVolumes()) {
                    File volume = storageVolume.getDirectory();
                    // containsValue compares File paths, so a volume already found through its app
                    // folder is not added twice. Non-removable volumes are skipped in this pass.
                    if (!storageVolume.isRemovable() || volume == null || roots.containsValue(volume)) continue;
                    roots.put("usb_" + volume.getName(), volume);
                    titles.put("usb_" + volume.getName(), volume.getName());
                }
            }
            File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Download is put last, so it is listed after every volume; getDocIdForFile uses it
            // only for files that no other root holds.
            roots.put(ROOT_DOWNLOAD, download);
            titles.put(ROOT_DOWNLOAD, download.getName());
        }
        // Sent after the lock is released; observers of the roots URI run queryRoots again.
        FileApp.getResolver().notifyChange(DocumentUris.buildRootsUri(AUTHORITY), null, false);
    }

    @Override
    public Cursor queryRoots(String[] projection) throws FileNotFoundException {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : rootProjection);
        synchronized (roots) {
            for (Map.Entry<String, File> entry : roots.entrySet()) {
                File dir = entry.getValue();
                DocumentCursor.RowBuilder row = result.newRow();
                row.add(entry.getKey(), "root_id");
                // The document_id is the root folder's getDocIdForFile. A download folder at the
                // primary storage's "Download" therefore gets "primary:Download", not "download:".
                row.add(getDocIdForFile(dir), "document_id");
                row.add(titles.get(entry.getKey()), "title");
                // create, local only, search, is-child, editable (copy, cut and compress)
                row.add(1 | 2 | 8 | 16 | 0x200000, "flags");
                row.add(dir.getAbsolutePath(), "path");
                // StatFs is built only for a folder that exists, so a missing volume gives a row
                // without the space columns instead of an exception.
                if (dir.exists()) {
                    StatFs stat = new StatFs(dir.getAbsolutePath());
                    row.add(stat.getAvailableBytes(), "available_bytes");
                    row.add(stat.getTotalBytes(), "capacity_bytes");
                }
            }
        }
        return result;
    }

    /** The id of a file under one of the roots, taken from the deepest root that holds it. */
    public String getDocIdForFile(File file) throws FileNotFoundException {
        String path = file.getAbsolutePath();
        String bestId = null;
        String bestPath = null;
        synchronized (roots) {
            for (Map.Entry<String, File> entry : roots.entrySet()) {
                // Skipped in the first pass so a download folder inside primary storage keeps
                // primary ids, and each file has exactly one id.
                if (ROOT_DOWNLOAD.equals(entry.getKey())) continue;
                String rootPath = entry.getValue().getAbsolutePath();
                // The "/" suffix keeps "/storage/emulated/01" from matching root
                // "/storage/emulated/0". When roots nest, the longest rootPath wins.
                if ((path.equals(rootPath) || path.startsWith(rootPath + "/"))
                        && (bestPath == null || rootPath.length() > bestPath.length())) {
                    bestId = entry.getKey();
                    bestPath = rootPath;
                }
            }
        }
        if (bestId == null) {
            // The download folder is its own root only where no other root holds it.
            File download;
            // Read again under the lock because the first pass released it. A null root, or a path
            // outside it, throws FileNotFoundException.
            synchronized (roots) {
                download = roots.get(ROOT_DOWNLOAD);
            }
            String downloadPath = download == null ? null : download.getAbsolutePath();
            if (downloadPath == null || !(path.equals(downloadPath) || path.startsWith(downloadPath + "/"))) {
                throw new FileNotFoundException("Failed to find root that contains " + path);
            }
            bestId = ROOT_DOWNLOAD;
            bestPath = downloadPath;
        }
        // "/storage/emulated/0/DCIM/a.jpg" under root "/storage/emulated/0" gives
        // "primary:DCIM/a.jpg", and the root folder itself gives "primary:".
        return bestId + ":" + FilePathUtils.stripLeadingSlash(path.substring(bestPath.length()));
    }

    /** The file of a document id; with visible set, the file must exist. */
    public File getFileForDocId(String docId, boolean visible) throws FileNotFoundException {
        // Splits at the first ':', so the relative part may itself hold ':'; an id with no ':' is
        // rejected.
        int split = docId.indexOf(':');
        if (split < 0) throw new FileNotFoundException("Invalid document id " + docId);
        File root;
        synchronized (roots) {
            root = roots.get(docId.substring(0, split));
        }
        if (root == null) throw new FileNotFoundException("No root for " + docId);
        String relative = docId.substring(split + 1);
        // Wrapping in slashes lets a ".." segment match anywhere. "primary:a/../b" gives
        // "/a/../b/" and "primary:.." gives "/../", so both are rejected, while a name such as
        // "a..b" passes.
        if (("/" + relative + "/").contains("/../")) throw new FileNotFoundException("Invalid document id " + docId);
        File file = relative.isEmpty() ? root : new File(root, relative);
        // With visible false the returned File may not exist, which openDocument and
        // isChildDocument rely on.
        if (visible && !file.exists()) throw new FileNotFoundException("Missing file for " + docId);
        return file;
    }

    public static boolean isArchiveDocument(String docId) {
        return docId != null && docId.indexOf('\0') >= 0;
    }

    @Override
    public Cursor queryDocument(String docId, String[] projection) throws FileNotFoundException {
        if (isArchiveDocument(docId)) {
            DocumentArchiveHelper.ArchiveHandle handle = null;
            try {
                handle = archiveHelper.acquireHandle(docId, null);
                return handle.getArchive().queryDocument(docId, null, projection);
            } finally {
                // The handle is released whether the archive query returns or throws.
                DocumentArchiveHelper.releaseHandle(handle);
            }
        }
        DocumentCursor result = new DocumentCursor(projection != null ? projection : documentProjection);
        includeFile(result, docId, getFileForDocId(docId, true), null);
        return result;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocId, String sortOrder, String[] projection) throws FileNotFoundException {
        return queryChildDocumentsWithExtras(parentDocId, projection, sortOrder, Collections.emptyMap());
    }

    @Override
    public Cursor queryChildDocumentsWithExtras(String parentDocId, String[] projection, String sortOrder, Map<String, String> queryArgs) throws FileNotFoundException {
        if (isArchiveDocument(parentDocId) || isArchiveFile(parentDocId)) {
            // An archive file itself is browsed by appending '\0' to its id. Its password comes
            // from the "password" query argument.
            return archiveHelper.query(isArchiveDocument(parentDocId) ? parentDocId : parentDocId + '\0',
                    projection, parentDocId, sortOrder, null, queryArgs.get("password"));
        }
        DocumentCursor result = new DocumentCursor(projection != null ? projection : documentProjection);
        File parent = getFileForDocId(parentDocId, true);
        // Names starting with "." are shown when the setting is on or the caller passes
        // include_hide "true"; parseBoolean reads a missing value as false.
        boolean showHidden = AppSettings.isHiddenFileEnabled()
                || Boolean.parseBoolean(queryArgs.get("include_hide"));
        // Pinned ids are looked up once per listing and passed to includeFile, which flags
        // matching folders.
        Collection<String> pinned = DocumentCache.getTopFolders(parentDocId, true);
        // listFiles returns null for an unreadable folder, which yields an empty cursor rather
        // than an error.
        File[] children = parent.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!showHidden && child.getName().startsWith(".")) continue;
                includeFile(result, null, child, pinned);
            }
        }
        // This is the same URI notifyParent sends to, so creates, renames, deletes and moves in
        // this folder reload the listing.
        result.setNotificationUri(getResolver(), DocumentUris.buildChildDocumentsUri(AUTHORITY, parentDocId));
        return result;
    }

    private boolean isArchiveFile(String docId) {
        try {
            File file = getFileForDocId(docId, false);
            // With visible false, a missing file reads as not an archive, and an unresolvable id
            // also gives false.
            return file.isFile() && DocumentArchiveHelper.isSupportedMime(FileUtils.getMimeType(file));
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    public Cursor querySearchDocuments(String rootDocId, String query, String[] projection) throws FileNotFoundException {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : documentProjection);
        // Matching is a case-insensitive substring test using Locale.ROOT. A null query becomes
        // "", which matches every name.
        String needle = query == null ? "" : query.toLowerCase(Locale.ROOT);
        java.util.ArrayDeque<File> pending = new java.util.ArrayDeque<>();
        pending.add(getFileForDocId(rootDocId, true));
        boolean showHidden = AppSettings.isHiddenFileEnabled();
        // Breadth-first: folders are searched in the order found. The 500 limit is checked only
        // before each folder, so one large folder can push the count past it.
        while (!pending.isEmpty() && result.getCount() < 500) {
            File[] children = pending.removeFirst().listFiles();
            if (children == null) continue;
            for (File child : children) {
                if (!showHidden && child.getName().startsWith(".")) continue;
                // A folder is both queued for descent and matched by its own name.
                if (child.isDirectory()) pending.add(child);
                if (child.getName().toLowerCase(Locale.ROOT).contains(needle)) includeFile(result, null, child, null);
            }
        }
        return result;
    }

    /** Files of the root changed in the last 30 days, from a bounded walk that skips hidden folders. */
    @Override
    public Cursor queryRecentDocuments(String rootId, String[] projection) throws FileNotFoundException {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : documentProjection);
        // 30 days is 30 × 86,400,000 = 2,592,000,000 ms before now.
        long since = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
        java.util.ArrayDeque<File> pending = new java.util.ArrayDeque<>();
        // rootId + ":" is the id of the root folder itself.
        pending.add(getFileForDocId(rootId + ":", true));
        int visited = 0;
        // All three limits are checked only before each folder. visited counts every entry seen,
        // hidden ones included, and results stop after 64.
        while (!pending.isEmpty() && visited < 5000 && result.getCount() < 64) {
            File[] children = pending.removeFirst().listFiles();
            if (children == null) continue;
            for (File child : children) {
                visited++;
                // Hidden entries are skipped whatever the hidden-file setting says, and hidden
                // folders are never entered.
                if (child.getName().startsWith(".")) continue;
                if (child.isDirectory()) pending.add(child);
                else if (child.lastModified() >= since) includeFile(result, null, child, null);
            }
        }
        return result;
    }

    public void includeFile(DocumentCursor result, String docId, File file, Collection<String> pinned) throws FileNotFoundException {
        // Child, search and recent rows pass null, so their id is derived from the path;
        // queryDocument passes the id it was asked for.
        if (docId == null) docId = getDocIdForFile(file);
        boolean isDir = file.isDirectory();
        int flags = 0x80 | 0x100000 | 0x1000000;
        if (file.canWrite()) {
            // These flags are added only for a writable file, and 8 only for a writable folder.
            flags |= 2 | 4 | 0x40 | 0x100 | (isDir ? 8 : 0);
        }
        String mimeType = isDir ? "vnd.android.document/directory" : FileUtils.getMimeType(file);
        if (isDir) {
            flags |= 0x200000;
            // pinned is non-null only for child listings, so search and recent results never carry
            // this flag.
            if (pinned != null && pinned.contains(docId)) flags |= 0x400000;
        } else if (mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/")
                || mimeType.startsWith("audio/") || "application/vnd.android.package-archive".equals(mimeType))) {
            flags |= 1;
        } else if (DocumentArchiveHelper.isEncryptedZip(mimeType, file.getPath())) {
            // asks for the password before the zip is browsed
            flags |= 0x800000;
        }
        DocumentCursor.RowBuilder row = result.newRow();
        row.add(docId, "document_id");
        row.add(file.getName(), "_display_name");
        row.add(isDir ? 0L : file.length(), "_size");
        row.add(mimeType, "mime_type");
        row.add(file.getAbsolutePath(), "path");
        row.add(flags, "flags");
        row.add(file.lastModified(), "last_modified");
        row.add(toDisplayPath(file.getAbsolutePath()), "display_path");
        if (isDir) {
            String[] names = file.list();
            // The summary is the folder's entry count from list(); an unreadable folder counts as
            // 0 items.
            row.add(FileUtils.formatItemCount(names == null ? 0 : names.length), "summary");
        }
    }

    /** The path as shown to the user, with the internal storage folder named by its title. */
    public static String toDisplayPath(String path) {
        String root = FilePathUtils.externalStorageDir.getAbsolutePath();
        // "/storage/emulated/0/DCIM" becomes the internal-storage title followed by "/DCIM"; paths
        // elsewhere come back unchanged.
        if (path.startsWith(root)) {
            return FileApp.instance.getString(R.string.root_internal_storage) + path.substring(root.length());
        }
        return path;
    }

    private void notifyParent(String docId) {
        int slash = docId.lastIndexOf('/');
        // The parent is everything before the last '/', or the root id with its ':' when there is
        // no '/'. "primary:a/b" gives "primary:a", and "primary:a" gives "primary:". Passing "x/"
        // notifies x itself, as the compress calls do.
        String parentId = slash >= 0 ? docId.substring(0, slash) : docId.substring(0, docId.indexOf(':') + 1);
        getResolver().notifyChange(DocumentUris.buildChildDocumentsUri(AUTHORITY, parentId), null, false);
    }

    @Override
    public String createDocument(String parentDocId, String mimeType, String displayName) throws FileNotFoundException {
        File parent = getFileForDocId(parentDocId, true);
        File file = new File(parent, FileUtils.sanitizeFileName(displayName));
        try {
            // mkdir and createNewFile return false when the name already exists. That becomes
            // IllegalStateException, so an existing file is never reused.
            boolean made = "vnd.android.document/directory".equals(mimeType) ? file.mkdir() : file.createNewFile();
            if (!made) throw new IllegalStateException("Failed to create " + file);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create " + file, e);
        }
        String docId = getDocIdForFile(file);
        notifyParent(docId);
        return docId;
    }

    @Override
    public void deleteDocument(String docId) throws FileNotFoundException {
        File file = getFileForDocId(docId, true);
        FileUtils.deleteRecursively(file);
        // Success is judged by whether the file is gone afterwards, not by what deleteRecursively
        // returns.
        if (file.exists()) throw new IllegalStateException("Failed to delete " + file);
        DocumentArchiveHelper.invalidate(docId);
        notifyParent(docId);
    }

    @Override
    public String renameDocument(String docId, String displayName) throws FileNotFoundException {
        File file = getFileForDocId(docId, true);
        File target = new File(file.getParentFile(), FileUtils.sanitizeFileName(displayName));
        // The exists check comes first so renameTo never replaces another file.
        if (target.exists() || !file.renameTo(target)) {
            throw new IllegalStateException("Failed to rename " + file);
        }
        // The archive helper is invalidated for the old id. Because the rename stays in the same
        // folder, one notification covers both names.
        DocumentArchiveHelper.invalidate(docId);
        notifyParent(docId);
        return getDocIdForFile(target);
    }

    /** Copies inside this storage through the running copy task, which counts the progress. */
    @Override
    public String copyDocument(String sourceDocumentId, String targetParentDocumentId) throws FileNotFoundException {
        File file = getFileForDocId(sourceDocumentId, true);
        File parent = getFileForDocId(targetParentDocumentId, true);
        try {
            if (!FileUtils.copyFile(getContext(), storage.DocumentFile.fromFile(file), storage.DocumentFile.fromFile(parent))) {
                throw new IllegalStateException("Failed to copy " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The new id is derived from the source's name inside the target folder.
        String docId = getDocIdForFile(new File(parent, file.getName()));
        notifyParent(docId);
        return docId;
    }

    @Override
    public String moveDocument(String sourceDocumentId, String targetParentDocumentId) throws FileNotFoundException {
        File file = getFileForDocId(sourceDocumentId, true);
        File target = new File(getFileForDocId(targetParentDocumentId, true), file.getName());
        // File.renameTo returns false when it cannot move the file, for example across file
        // systems, and that surfaces here as IllegalStateException.
        if (target.exists() || !file.renameTo(target)) {
            throw new IllegalStateException("Failed to move " + file);
        }
        // Both the old and the new folder are notified, since the file leaves one listing and
        // joins another.
        notifyParent(sourceDocumentId);
        String docId = getDocIdForFile(target);
        notifyParent(docId);
        return docId;
    }

    @Override
    public String getDocumentType(String docId) throws FileNotFoundException {
        File file = getFileForDocId(docId, true);
        return file.isDirectory() ? "vnd.android.document/directory" : FileUtils.getMimeType(file);
    }

    @Override
    public boolean isChildDocument(String parentDocId, String docId) {
        // Archive entries are checked by the archive helper. Otherwise both ids resolve with
        // visible false, so a missing child still compares by path, and an unresolvable id gives
        // false.
        if (isArchiveDocument(docId)) return archiveHelper.isChildDocument(parentDocId, docId);
        try {
            return FilePathUtils.isChildPath(getFileForDocId(parentDocId, false).getAbsolutePath(),
                    getFileForDocId(docId, false).getAbsolutePath());
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    @Override
    public ParcelFileDescriptor openDocument(String docId, String mode, CancellationSignal signal, Uri uri) throws FileNotFoundException {
        if (isArchiveDocument(docId)) return archiveHelper.openDocument(docId, mode, signal, uri);
        // visible false lets write modes make a new file: parseMode("w") includes create and
        // truncate.
        return ParcelFileDescriptor.open(getFileForDocId(docId, false), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public AssetFileDescriptor openDocumentThumbnail(String docId, Point size, CancellationSignal signal) throws FileNotFoundException {
        // The requested size is not used; the whole file is opened read-only.
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(getFileForDocId(docId, true), ParcelFileDescriptor.MODE_READ_ONLY);
        return new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    /**
     * Packs the documents into "name.extension" in the folder at path (the parent folder when
     * path names none), encrypted with the password when one is given, and reports whether the
     * archive was written.
     */
    @Override
    public boolean compressDocuments(String parentDocumentId, List<String> documentIds, CompressFormat format,
            String name, String path, CompressLevel level, String password) throws FileNotFoundException {
        String targetId = parentDocumentId;
        // A path naming an existing folder replaces the parent as the target. It must lie under a
        // root, or getDocIdForFile throws FileNotFoundException.
        if (path != null && new File(path).isDirectory()) {
            targetId = getDocIdForFile(new File(path));
        }
        CompressTask task = new CompressTask(new CompressTask.CompressArgs(format, name, targetId, documentIds,
                new FileGetter(), password == null ? "" : password, level == null ? CompressLevel.STANDARD : level));
        // Boolean.TRUE.equals reads a null task result as failure.
        boolean done = Boolean.TRUE.equals(task.execute2());
        // The "/" suffix makes notifyParent notify the target folder's own listing, where the new
        // archive appears.
        notifyParent(targetId + "/");
        return done;
    }

    /** Extracts the archive, opened with the password when it has one, into the target folder. */
    @Override
    public boolean uncompressDocument(String documentId, String password, Uri target) throws FileNotFoundException {
        // With no target URI, the id from getParentId(documentId) is used; otherwise the id comes
        // from the URI.
        String targetId = target == null ? getParentId(documentId) : DocumentUris.getDocumentId(target);
        UncompressTask task = new UncompressTask(new UncompressTask.UncompressArgs(documentId,
                password == null ? "" : password, targetId, new FileGetter()));
        boolean done = Boolean.TRUE.equals(task.execute2());
        // As in compressDocuments, the "/" suffix notifies the target folder itself.
        notifyParent(targetId + "/");
        return done;
    }

    // ---- static helpers used across the app ----

    /** Builds the document id of a path without needing the provider to be running. */
    public static String getDocumentIdForPath(String path) {
        String root = FilePathUtils.externalStorageDir.getAbsolutePath();
        // The address bar shows the internal storage by its title (toDisplayPath): map it back.
        String title = FileApp.instance.getString(R.string.root_internal_storage);
        String shown = FilePathUtils.stripLeadingSlash(path);
        // The title prefix is replaced with the storage path, so "<title>/DCIM" or "/<title>/DCIM"
        // becomes the storage folder plus "/DCIM".
        if (shown.equals(title) || shown.startsWith(title + "/")) {
            path = root + shown.substring(title.length());
        }
        // With a running provider every root, secondary volumes included, is tried first.
        // FileNotFoundException falls through to the primary-only mapping below.
        if (instance != null) {
            try {
                return instance.getDocIdForFile(new File(path));
            } catch (FileNotFoundException ignored) {
            }
        }
        if (path.equals(root) || path.startsWith(root + "/")) {
            return ROOT_PRIMARY + ":" + FilePathUtils.stripLeadingSlash(path.substring(root.length()));
        }
        // A path outside primary storage still becomes a primary id: "/mnt/x" gives
        // "primary:mnt/x".
        return ROOT_PRIMARY + ":" + FilePathUtils.stripLeadingSlash(path);
    }

    /**
     * getUriForPath, uriFromPath and pathToUri all delegate here; only pathToUri accepts null.
     */
    public static Uri buildDocumentUri(String path) {
        return DocumentUris.buildDocumentUri(AUTHORITY, getDocumentIdForPath(path));
    }

    public static Uri getUriForPath(String path) {
        return buildDocumentUri(path);
    }

    public static Uri uriFromPath(String path) {
        return buildDocumentUri(path);
    }

    public static Uri pathToUri(String path) {
        return path == null ? null : buildDocumentUri(path);
    }

    /** The path of an id ("primary:a/b" gives the storage folder plus "/a/b"). */
    public static String getPathFromDocumentId(String docId) {
        int archive = docId.indexOf('\0');
        // The part from '\0' on names an archive entry and is dropped, so the archive file's own
        // path is returned.
        if (archive >= 0) docId = docId.substring(0, archive);
        try {
            if (instance != null) return instance.getFileForDocId(docId, false).getAbsolutePath();
        } catch (FileNotFoundException ignored) {
        }
        // This fallback applies when the provider is not running or the root is unknown: the text
        // after the first ':' is joined to the primary storage path. With no ':', indexOf gives
        // -1, so the whole id is used.
        return FilePathUtils.joinPath(FilePathUtils.externalStorageDir.getAbsolutePath(), docId.substring(docId.indexOf(':') + 1));
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return uri != null && AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * Marks a document under Android/data or Android/obb as granted (flag 0x40000) once the app
     * holds a persisted tree permission; true when the flag was added.
     */
    public static boolean updateDocInfo(DocumentInfo doc) {
        // Returns false at once for a null doc or path, a doc that already carries the flag, or
        // another authority.
        if (doc == null || doc.path == null || (doc.flags & 0x40000) != 0 || !AUTHORITY.equals(doc.authority)) return false;
        String root = FilePathUtils.externalStorageDir.getAbsolutePath();
        if (!doc.path.startsWith(root + "/Android/data") && !doc.path.startsWith(root + "/Android/obb")) return false;
        for (UriPermission permission : FileApp.getResolver().getPersistedUriPermissions()) {
            // A tree URI's last segment holds the tree's document id, such as
            // "primary:Android/data/pkg". Its part after ':' is appended to the storage path, and
            // the doc path must start with the result. The first matching permission wins.
            String tree = permission.getUri().getLastPathSegment();
            if (tree != null && doc.path.startsWith(root + "/" + tree.substring(tree.indexOf(':') + 1))) {
                doc.flags |= 0x40000;
                return true;
            }
        }
        return false;
    }
}
