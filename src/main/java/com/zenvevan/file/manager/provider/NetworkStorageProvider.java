/*
 * Publishes saved remote server connections as a storage-access document provider, with document
 * ids of the form "rootId:path". loadRoots fills mConnections from the app's connections table,
 * keyed by each connection's buildKey(), and every lookup reads that map under lock. Queries
 * resolve an id to its connection through getRootForDocId, then fetch RemoteFile data through
 * conn.client and turn each file into one cursor row via includeFile. Create, delete, move, rename
 * and copy hand the work to the connection's client or to DocumentUris, then notify the parent
 * listing's child-documents URI so open views refresh. Reads and writes are exposed as pipes
 * around the remote streams.
 */
package com.zenvevan.file.manager.provider;

import androidx.collection.ArrayMap;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import docids.DocumentIds;

import com.zenvevan.file.manager.R;

import external.ExternalAppUtils;

import cursor.DocumentCursor;

import documents.DocumentUris;

import app.files.FileUtils;
import app.files.MimeTypes;
import app.files.PipeUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import app.prefs.AppSettings;

import kotlin.jvm.internal.Intrinsics;

import net.zalneren.NetworkConnection;
import net.zalneren.RemoteFile;

import app.filemanager.util.FilePathUtils;

public class NetworkStorageProvider extends DocumentIds {

    /**
     * Default root columns, used when queryRoots is called with a null projection.
     */
    public static final String[] rootProjection = new String[]{
        "root_id",
        "flags",
        "icon",
        "title",
        "document_id",
        "available_bytes",
        "capacity_bytes",
        "summary",
        "path"
    };

    /**
     * Default document columns, used by the document and child queries when the caller passes no
     * projection.
     */
    public static final String[] documentProjection = new String[]{
        "document_id",
        "mime_type",
        "path",
        "_display_name",
        "last_modified",
        "flags",
        "_size",
        "summary",
        "display_path"
    };

    /**
     * Mutable pair of root id and path; its text form is the two joined by a single ':'.
     */
    public static final class DocumentId {
        public String rootId, path;

        public DocumentId(String root, String p) {
            this.rootId = root;
            this.path = p;
        }

        public final String toDocumentId() {
            return rootId + ":" + path;
        }

        /**
         * Returns the id of the parent directory, not of this entry. For roots whose id starts
         * with "ftp" or "webdav", the parent gets a trailing '/' and the top level becomes empty:
         * if getParentPath returns "a", the result is "ftp_x:a/"; if it returns "/", the result is
         * "ftp_x:".
         */
        public final String normalize() {
            String normalize_path = FilePathUtils.getParentPath(path);
            // Throws NullPointerException when getParentPath finds no parent.
            Objects.requireNonNull(normalize_path);

            boolean isFtp = rootId.startsWith("ftp") || rootId.startsWith("ftps");
            if (isFtp || rootId.startsWith("webdav")) {
                if (!normalize_path.endsWith("/")) normalize_path += "/";
                if (normalize_path.equals("/")) normalize_path = "";
            }
            return new DocumentId(rootId, normalize_path).toDocumentId();
        }

        @Override
        public final String toString() {
            return toDocumentId();
        }
    }

    public static DocumentId parseDocumentId(String docId) throws FileNotFoundException {
        // The root id ends at the first ':' after index 0, as in getRootForDocId, so a path may
        // contain ':'. A docId without ':' makes substring throw.
        int pos = docId.indexOf(':', 1);
        final String rootId = docId.substring(0, pos);
        final String pathId = docId.substring(pos + 1);
        return new DocumentId(rootId, pathId);
    }

    /**
     * Matches the authority case-insensitively; a null uri or an empty authority gives false.
     */
    public static boolean isNetworkStorageUri(Uri uri) {
        if (uri == null) return false;
        final String authority = uri.getAuthority();
        return !TextUtils.isEmpty(authority) && "com.zenvevan.file.manager.networkstorage.documents".equalsIgnoreCase(authority);
    }

    /**
     * Set by onCreate to the running provider.
     */
    public static NetworkStorageProvider instance;
    /**
     * Guards mConnections; every read of the map in this class holds it, so a reload never shows a
     * half-built map.
     */
    public final Object lock = new Object();

    // map of rootId->NetworkConnection
    public final ArrayMap<String, NetworkConnection> mConnections = new ArrayMap<>();

    @Override
    public final boolean onCreate() {
        instance = this;
        loadRoots();
        return true;
    }

    /**
     * Clears the map first so removed connections disappear. Any query failure is swallowed, which
     * can leave the map empty or partly filled. The roots change is announced after the lock is
     * released, even when loading failed.
     */
    @Override
    public final void loadRoots() {
        synchronized (lock) {
            mConnections.clear();
            try {
                // Cloud accounts share the table but have no scheme; only server rows are roots here.
                try (Cursor cur = getResolver().query(ExplorerProvider.getConnectionsUri(), null, "scheme IS NOT NULL", null, null)) {
                    // The resolver may return a null cursor; the loop then adds nothing.
                    while (cur != null && cur.moveToNext()) {
                        NetworkConnection conn = NetworkConnection.fromCursor(cur);
                        // Rows that build the same key overwrite each other, so the last one wins.
                        mConnections.put(conn.buildKey(), conn);
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
        }
        getAppContext().getContentResolver().notifyChange(DocumentUris.buildRootsUri("com.zenvevan.file.manager.networkstorage.documents"), null, false);
    }

    /**
     * Emits one row per loaded connection. The root's document id comes from getDocIdForFile on
     * the connection's own file, so its path part ends up empty.
     */
    @Override
    public final DocumentCursor queryRoots(String[] projection) throws FileNotFoundException {
        DocumentCursor result = new DocumentCursor(
                projection != null ? projection : rootProjection);

        synchronized (lock){
            for (Map.Entry<String, NetworkConnection> entry : mConnections.entrySet()) {
                NetworkConnection networkConnection = entry.getValue();
                RemoteFile rootFile = networkConnection.file;
                String docid = getDocIdForFile(rootFile);
                // Server-type connections use a different flag value and are left out entirely on
                // devices without the wifi hardware feature.
                int flag = 2228241;
                if ("server".equals(networkConnection.type)) {
                    if (!getContext().getPackageManager().hasSystemFeature("android.hardware.wifi")) continue;
                    flag = 10616849;
                }
                final DocumentCursor.RowBuilder row = result.newRow();
                row.add(entry.getKey(), "root_id");
                row.add(docid, "document_id");
                row.add(networkConnection.name, "title");
                row.add(flag, "flags");
                row.add(networkConnection.getBaseUrl(), "summary");
                row.add(networkConnection.path, "path");
            }
        }
        return result;
    }

    // extract path component: remove the baseurl, and the leading '/'.
    public final String getDocIdForFile(RemoteFile file) throws FileNotFoundException {
        String filepath = file.path;
        String fHost = file.host;
        // Appending '/' lets a file host match a connection host stored with a trailing slash.
        if (!fHost.endsWith("/")) fHost += "/";

        // find all matching roots to make sure we choose the best path.
        String thePath = null;
        String rootId = null;
        synchronized (lock) {
            for (int i = 0; i < mConnections.size(); i++) {
                String id = mConnections.keyAt(i);
                String path = mConnections.valueAt(i).file.path;
                String host = mConnections.valueAt(i).file.host;
                String username = mConnections.valueAt(i).file.username;
                if (TextUtils.isEmpty(file.getScheme()) || id.startsWith(file.getScheme() + "_")) {
                    if (fHost.startsWith(host) && (TextUtils.equals(username, file.username)) &&
                            (thePath == null || path.length() > thePath.length())) {
                        rootId = id;
                        thePath = path;
                    }
                }
            }
        }
        // No connection matched host, scheme and user, so the file cannot be given an id.
        if (thePath == null) {
            throw new FileNotFoundException("Failed to find root that contains " + filepath);
        }

        // Example: if the root path normalizes to "share" and the file path is
        // "/share/docs/a.txt", the strip gives "share/docs/a.txt", substring(5) gives
        // "/docs/a.txt", and the id becomes "rootId:docs/a.txt".
        thePath = FilePathUtils.normalizePath(thePath);
        filepath = FilePathUtils.stripLeadingSlash(filepath);
        // A file at the root path itself maps to an empty path, which is the root document.
        if (FilePathUtils.isSamePath(thePath, filepath))
            filepath = "";
        else {
            // An empty root path means the whole file path is kept as the id path.
            if (!"".equals(thePath))
                filepath = filepath.substring(thePath.length());
        }
        return rootId + ":" + FilePathUtils.stripLeadingSlash(filepath);
    }

    /**
     * The root id is the text before the first ':' after index 0. An unknown root gives null, and
     * an id without ':' makes substring throw.
     */
    public final NetworkConnection getRootForDocId(String docId) {
        synchronized (lock) {
            String rootId = docId.substring(0, docId.indexOf(':', 1));
            return mConnections.getOrDefault(rootId, null);
        }
    }

    @Override
    public final Cursor queryDocument(String docId, String[] projection) throws FileNotFoundException {
        return queryDocumentWithExtras(docId, Collections.emptyMap(), projection);
    }

    @Override
    public final Cursor queryDocumentWithExtras(String documentId, Map<String, String> queryArgs, String[] projection) throws FileNotFoundException {
        // With "small_dir_info" set to "true", the entry is treated as a directory and its row is
        // built from the id alone, without a server call.
        final boolean bSmallDirInfo = Boolean.parseBoolean(queryArgs.get("small_dir_info"));
        DocumentCursor result = new DocumentCursor(
                projection != null ? projection : documentProjection);
        // include is true, so a directly queried dot-named entry is still returned.
        includeFile(result, documentId, null, bSmallDirInfo, true);
        return result;
    }

    /**
     * Takes either an id or a file and derives the other: the id through getDocIdForFile, or the
     * file through the connection's client. It then appends at most one row to result.
     */
    public final void includeFile(DocumentCursor result, String docId, RemoteFile file, boolean bSmallDirInfo,
                                  boolean include) throws FileNotFoundException {
        if (docId == null) {
            docId = getDocIdForFile(file);
        } else if (file == null) {
            DocumentId documentId = parseDocumentId(docId);
            NetworkConnection conn = getRootForDocId(docId);
            // An empty path or "/" is the root, so the connection's own file is used without a
            // network call.
            if ("".equals(documentId.path) || "/".equals(documentId.path)) {
                file = conn.file;
            } else {
                // In small-info mode file stays null, except at the root. Every later use of file
                // is guarded by bSmallDirInfo short-circuiting.
                if (bSmallDirInfo) {
                    // don't do anything.
                } else {
                    try {
                        // Server errors become FileNotFoundException, as does a null result below.
                        file = conn.client.getFile(documentId.path, conn.host);
                    } catch (IOException e) {
                        throw new FileNotFoundException(e.getMessage());
                    }
                    if (file == null) {
                        throw new FileNotFoundException("docId[" + docId + "] not matched");
                    }
                }
            }
        }
        boolean isDir = bSmallDirInfo || file.isDirectory();

        // Directories and files start from different flag sets; the writable bits are added below.
        int flags = isDir ? 17825924 : 16777348;

        // writable entries also support write (create for folders), move and rename
        if (bSmallDirInfo || file.isValid()) {
            flags |= isDir ? 8 : 2;
            flags |= 0x100 | 0x40;
        }

        DocumentId documentId = parseDocumentId(docId);

        // Joining a dummy child and taking its parent rewrites a directory id into the same form
        // normalize gives parent ids. For an ftp root, if getParentPath returns "docs", then
        // "docs" becomes "docs/".
        if (isDir) {
            final String fakeFilePath = FilePathUtils.joinPath(documentId.path, "fake");
            docId = new DocumentId(documentId.rootId, fakeFilePath).normalize();
            documentId = parseDocumentId(docId);
        }

        String displayName;
        String mimeType;
        if (bSmallDirInfo || file.isDirectory()) {
            mimeType = "vnd.android.document/directory";
        } else {
            mimeType = FileUtils.getMimeTypeFromName(file.getFileName());
        }

        if (bSmallDirInfo) {
            displayName = FilePathUtils.getFileName(documentId.path);
        } else if (Intrinsics.areEqual("", file.path) || Intrinsics.areEqual("/", file.path)) {
            displayName = file.username;
        } else {
            displayName = file.getFileName();
        }

        // The row is skipped only when the name is non-empty, starts with '.', and include is
        // false, which hides dot-files unless hidden entries were requested.
        if (!(TextUtils.isEmpty(displayName) || include || !displayName.startsWith(".")))
            return;

        // mark entries whose type supports thumbnails
        if (ExternalAppUtils.mimeMatches(mimeType, ExternalAppUtils.thumbnailMimeTypes)) flags |= 1;

        final DocumentCursor.RowBuilder row = result.newRow();
        row.add(docId, "document_id");
        row.add(displayName, "_display_name");
        // Small-info rows report -1 for size and last-modified, since no file was fetched.
        row.add(bSmallDirInfo ? -1L : file.getLength(), "_size");
        row.add(mimeType, "mime_type");
        row.add(bSmallDirInfo ? documentId.path : file.path, "path");
        row.add(flags, "flags");

        // add a display path
        String path = FilePathUtils.stripLeadingSlash(bSmallDirInfo ? documentId.path : file.path);
        // The display path is the connection name followed by the path without its leading slash.
        // This relies on the id's root still being loaded.
        row.add(getRootForDocId(docId).name + "/" + path, "display_path");
        // Only directories get a summary, the localized folder label.
        if (isDir)
            row.add(getAppContext().getString(R.string.folder), "summary");
        row.add(!bSmallDirInfo ? file.getLastModified() : -1L, "last_modified");
    }

    @Override
    public final Cursor queryChildDocuments(String parentDocId, String sortOrder, String[] projection) throws FileNotFoundException {
        return queryChildDocumentsWithExtras(parentDocId, projection, sortOrder, Collections.emptyMap());
    }

    /**
     * Lists the parent path on the server. Hidden entries are included when the "include_hide"
     * argument is "true" or the app setting allows them. An IOException gives an empty cursor that
     * is still registered for change notification.
     */
    @Override
    public final Cursor queryChildDocumentsWithExtras(String parentDocId, String[] projection, String sortOrder, Map<String, String> queryArgs) throws FileNotFoundException {
        final DocumentId documentId = parseDocumentId(parentDocId);
        final NetworkConnection conn = getRootForDocId(parentDocId);

        final DocumentCursor result = new DocumentCursor(
                projection != null ? projection : documentProjection);

        try {
            RemoteFile[] files = conn.client.listFiles(documentId.path);
            boolean _show_hide = AppSettings.isHiddenFileEnabled();
            boolean include = Boolean.parseBoolean(queryArgs.get("include_hide"));
            for (RemoteFile file : files) {
                // The "." and ".." entries some servers return are dropped. Each file goes in with
                // a null id so its id is derived from the file itself.
                if (!file.getFileName().equals(".") && !file.getFileName().equals(".."))
                    includeFile(result, null, file, false, include || _show_hide);
            }
        } catch (IOException e) {
            // do nothing.
        }
        // Registering this URI lets notifyDocumentChanged(parentDocId) refresh this listing after
        // later edits.
        result.setNotificationUri(getResolver(), DocumentUris.buildChildDocumentsUri("com.zenvevan.file.manager.networkstorage.documents", parentDocId));
        return result;
    }

    /**
     * Notifies the child-documents URI of the given id, so callers pass the parent directory's id
     * (or normalize()) to refresh the listing that contains the change.
     */
    public final void notifyDocumentChanged(String docId) {
        final Uri parent = DocumentUris.buildChildDocumentsUri("com.zenvevan.file.manager.networkstorage.documents", docId);
        getResolver().notifyChange(parent, null, false);
    }

    /**
     * Copies between two URIs of this provider through DocumentUris, then returns the new
     * document's id. It returns null when no document was produced, and any exception is rethrown
     * as FileNotFoundException.
     */
    @Override
    public final String copyDocument(String sourceDocumentId, String targetParentDocumentId) throws FileNotFoundException {
        final Uri source = DocumentUris.buildDocumentUri("com.zenvevan.file.manager.networkstorage.documents", sourceDocumentId);
        final Uri parent = DocumentUris.buildDocumentUri("com.zenvevan.file.manager.networkstorage.documents", targetParentDocumentId);
        try {
            final Uri newDoc = DocumentUris.copyDocument(source, parent);
            if (newDoc != null) {
                notifyDocumentChanged(targetParentDocumentId);
                return DocumentsContract.getDocumentId(newDoc);
            } else
                return null;

        } catch (Exception e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    /**
     * The name is sanitized before use. The directory MIME type asks the client for a folder, and
     * any other type asks for a file. A false result or an IOException raises
     * FileNotFoundException; on success the returned id is the parent path joined with the name.
     */
    @Override
    public final String createDocument(String parentDocId, String mimeType, String displayName) throws FileNotFoundException {
        displayName = FileUtils.sanitizeFileName(displayName);
        final DocumentId parent = parseDocumentId(parentDocId);
        final NetworkConnection conn = getRootForDocId(parentDocId);

        try {
            if (!conn.client.createFile(parent.path, displayName, "vnd.android.document/directory".equals(mimeType)))
                throw new FileNotFoundException(displayName + " create in [" + parent.path + "] failed.");
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        notifyDocumentChanged(parentDocId);
        // return new docid
        return parent.rootId + ':' + FilePathUtils.joinPath(parent.path, displayName);
    }

    /**
     * A successful delete refreshes the parent listing through normalize(). A false result and an
     * IOException both end in the same FileNotFoundException.
     */
    @Override
    public final void deleteDocument(String docId) throws FileNotFoundException {
        DocumentId documentId = parseDocumentId(docId);
        NetworkConnection conn = getRootForDocId(docId);
        try {
            if (conn.client.deleteFile(documentId.path)) {
                notifyDocumentChanged(documentId.normalize());
                return;
            }
        } catch (IOException e) {
            // do nothing.
        }
        throw new FileNotFoundException("Failed to delete document with id " + docId);

    }

    /**
     * Asks the server whether the path is a directory; otherwise the type is guessed from the file
     * name's extension. An IOException gives null.
     */
    @Override
    public final String getDocumentType(String docId) throws FileNotFoundException {
        DocumentId documentId = parseDocumentId(docId);
        NetworkConnection conn = getRootForDocId(docId);

        try {
            boolean isDir = conn.client.isDirectory(documentId.path);
            if (isDir)
                return "vnd.android.document/directory";
            else
                return FileUtils.getMimeTypeFromName(FilePathUtils.getFileName(documentId.path));
        } catch (IOException ignore) {
        }
        return null;
    }

    /**
     * The URI is built from normalize(), so it points at the parent directory's id. Root ids
     * (empty path or "/") give null.
     */
    @Override
    public final Uri getDocumentUri(String docId) throws FileNotFoundException {
        DocumentId documentId = parseDocumentId(docId);
        if (!TextUtils.isEmpty(documentId.path) && !"/".equals(documentId.path))
            return DocumentUris.buildDocumentUri("com.zenvevan.file.manager.networkstorage.documents", documentId.normalize());
        return null;
    }

    /**
     * The child must resolve to the very same connection object and root id before the paths are
     * compared. Unknown roots and malformed ids give false.
     */
    @Override
    public final boolean isChildDocument(String parentDocId, String docId) {
        try {
            final NetworkConnection parent = getRootForDocId(parentDocId);
            final NetworkConnection child = getRootForDocId(docId);
            if (parent == null || child == null) return false;
            // if in differnet network connection, must not be child document
            if (parent != child)
                return false;

            final DocumentId parentDocument = parseDocumentId(parentDocId);
            final DocumentId childDocument = parseDocumentId(docId);
            if (!TextUtils.equals(parentDocument.rootId, childDocument.rootId)) {
                return false;
            }
            return FilePathUtils.isChildPath(parentDocument.path, childDocument.path);
        } catch (FileNotFoundException ignore) {
        }
        return false;
    }

    /**
     * Uses a server-side move when both ids share a root, and otherwise copies and then deletes
     * the source.
     */
    @Override
    public final String moveDocument(String sourceDocumentId, String targetParentDocumentId) throws FileNotFoundException {
        boolean same_host;
        DocumentId source = parseDocumentId(sourceDocumentId);
        DocumentId dest = parseDocumentId(targetParentDocumentId);

        same_host = TextUtils.equals(source.rootId, dest.rootId);
        // For smb roots, the same root id is not enough: the share names must also match. A path
        // splitting into exactly two parts uses its second part ("/music" splits into "" and
        // "music"); any other path falls back to the first segment of the connection host.
        if (same_host && source.rootId.startsWith("smb")) {
            String shareHost = getRootForDocId(source.toDocumentId()).host;
            String[] srcPart = source.path.split("/");
            String shareSrc = srcPart.length == 2 ? srcPart[1] : (FilePathUtils.stripLeadingSlash(shareHost).split("/"))[0];
            shareHost = getRootForDocId(dest.toDocumentId()).host;
            String[] desPart = dest.path.split("/");
            String shareDest = desPart.length == 2 ? desPart[1] : (FilePathUtils.stripLeadingSlash(shareHost).split("/"))[0];
            same_host = TextUtils.equals(shareSrc, shareDest);
        }

        if (same_host) {
            NetworkConnection conn = getRootForDocId(sourceDocumentId);
            String fileName = FilePathUtils.getFileName(source.path);
            String newPath = FilePathUtils.joinPath(dest.path, fileName);
            try {
                if (conn.client.moveFile(source.path, newPath)) {
                    // The new id keeps the destination root and the joined path; a false move or
                    // an IOException gives null.
                    String newDocId = dest.rootId + ":" + newPath;
                    notifyDocumentChanged(targetParentDocumentId);
                    return newDocId;
                } else
                    return null;
            } catch (IOException e) {
                return null;
            }
        }
        // If deleteDocument throws after a successful copy, the copy stays in place and the
        // exception propagates.
        String created = copyDocument(sourceDocumentId, targetParentDocumentId);
        if (TextUtils.isEmpty(created)) return null;

        deleteDocument(sourceDocumentId);
        notifyDocumentChanged(targetParentDocumentId);
        return created;
    }

    /**
     * The sanitized name replaces only the last path segment. The parent listing is refreshed, and
     * the new id is the old parent path joined with the name. A failure in either form throws
     * FileNotFoundException.
     */
    @Override
    public final String renameDocument(String docId, String displayName) throws FileNotFoundException {
        DocumentId documentId = parseDocumentId(docId);
        displayName = FileUtils.sanitizeFileName(displayName);
        NetworkConnection conn = getRootForDocId(docId);
        try {
            if (conn.client.renameFile(documentId.path, displayName)) {
                notifyDocumentChanged(documentId.normalize());
                String parent = FilePathUtils.getParentPath(documentId.path);
                Objects.requireNonNull(parent);
                return documentId.rootId + ":" + FilePathUtils.joinPath(parent, displayName);
            }
        } catch (IOException e) {
            // do nothing.
        }
        throw new FileNotFoundException("Failed to rename document with id " + docId);
    }

    /**
     * Reads and writes both start at offset 0 and are bridged to the caller through PipeUtils
     * pipes. A null stream from the server gives a null descriptor.
     */
    @Override
    public final ParcelFileDescriptor openDocument(String docId, String mode, CancellationSignal signal, Uri uri) throws FileNotFoundException {
        DocumentId did = parseDocumentId(docId);
        NetworkConnection conn = getRootForDocId(docId);
        ParcelFileDescriptor pfd = null;
        InputStream is;
        try {
            // Any mode containing 'w', such as "w", "rw" or "wt", is treated as a write. Writing
            // is only granted to the app's own package; other callers get null.
            final boolean _write = (mode.indexOf('w') != -1);
            if (_write) {
                if (!"com.zenvevan.file.manager".equals(getCallingPackage())) return null;
                OutputStream os = conn.client.openOutputStream(did.path, 0L);
                if (os != null)
                    pfd = PipeUtils.pipeTo(os);
            } else {
                is = conn.openFile(did.path, 0L);
                if (is != null)
                    pfd = PipeUtils.pipeFrom(is);
            }
            return pfd;
        } catch (Exception e) {
            // Every failure is logged and then reported as FileNotFoundException naming both the
            // id and the mode.
            ExternalAppUtils.logException(e);
            throw new FileNotFoundException("Failed to open document with id " + docId + " and mode " + mode);
        }
    }

    /**
     * Only paths with an image extension get a thumbnail, and it is the full remote file streamed
     * with length -1. Cancellation is checked once before starting. A null stream falls back to
     * the base class.
     */
    @Override
    public final AssetFileDescriptor openDocumentThumbnail(String docId, Point p, CancellationSignal c) throws FileNotFoundException {
        if (c.isCanceled()) return null;
        final DocumentId documentId = parseDocumentId(docId);
        if (!MimeTypes.IMAGE_EXTENSIONS.contains(FilePathUtils.getExtension(documentId.path))) return null;

        final NetworkConnection conn = getRootForDocId(docId);
        try {
            InputStream is = conn.openFile(documentId.path, 0L);
            if (is != null) {
                ParcelFileDescriptor pfd = PipeUtils.pipeFrom(is);
                return new AssetFileDescriptor(pfd, 0, -1);
            }
        } catch (Exception e) {
            throw new FileNotFoundException("Failed to open document with id " + docId);
        }
        return super.openDocumentThumbnail(docId, p, c);
    }
}
