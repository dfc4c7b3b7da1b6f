/*
 * Serves the signed-in accounts of several cloud drives through the Android documents provider
 * interface. Most calls parse a document id into account and path with parseDocumentId, look up
 * the account's CloudUser through the registry that registerFileSystems fills on first use, and
 * then hand the work to that user's CloudFileSystem. Results come back as DocumentCursor rows
 * built by addRow. The special id "root" is handled before any parsing, since it has no ':', and
 * its children are the accounts themselves. Changes are announced with notifyChildren on the
 * parent's child-documents uri, and writes to CloudFsClient drives are staged in a cache file by
 * BufferedUpload and uploaded when the stream closes.
 */
package com.zenvevan.file.manager.provider;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import app.files.FileUtils;
import app.files.PipeUtils;
import app.filemanager.util.FilePathUtils;

import baidu.netdisk.BaiduNetDisk;
import baidu.netdisk.NeverCancelled;

import cloud.valvovik.cache.CloudFileObject;
import cloud.valvovik.cache.CloudFileSystem;
import cloud.valvovik.cache.CloudFileSystems;
import cloud.valvovik.cache.CloudFsClient;
import cloud.valvovik.cache.CloudUser;
import cloud.valvovik.cache.FileSystemOptions;
import cloud.valvovik.cache.UploadResult;
import cloud.weldelia.DropboxProvider;

import com.zenvevan.file.manager.cloud.onedrive.OneDriveClient;

import cursor.DocumentCursor;

import docids.DocumentIds;

import documents.DocumentUris;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import thumbnail.ThumbnailResult;

import upload.UploadPipe;

/**
 * Document provider of the signed-in cloud drives (OneDrive, Dropbox, Baidu NetDisk). One root,
 * "root", lists the accounts; inside an account a document id is "accountId:path", where accountId
 * is the file system name, '@' and the encoded user id.
 */
public class CloudStorageProvider extends DocumentIds {
    public static final String AUTHORITY = "com.zenvevan.file.manager.cloudstorage.documents";
    public static final String ROOT = "root";
    public static final String DIRECTORY = "vnd.android.document/directory";

    public static final String[] ROOT_PROJECTION = new String[]{
            "root_id", "flags", "icon", "title", "document_id", "available_bytes", "capacity_bytes", "summary", "path"
    };
    public static final String[] PROJECTION = new String[]{
            "document_id", "mime_type", "path", "_display_name", "last_modified", "flags", "_size", "summary", "display_path"
    };

    /**
     * Set in onCreate, so it stays null until the platform has created the provider.
     */
    public static CloudStorageProvider instance;

    /** The account a cloud document belongs to; accountId is null for the top "root" document. */
    public static class AccountEntry {
        public final String accountId;

        public AccountEntry(String accountId) {
            this.accountId = accountId;
        }
    }

    /** A parsed cloud document: its account and the path inside the account. */
    public static final class CloudDocument extends AccountEntry {
        public final String path;

        public CloudDocument(String accountId, String path) {
            super(accountId);
            this.path = path;
        }
    }

    /** A document id split into the account (userName) and the path inside it (fileId). */
    public static final class DocumentRecord {
        public final String userName;
        public final String fileId;

        public DocumentRecord(String userName, String fileId) {
            this.userName = userName;
            this.fileId = fileId;
        }
    }

    /** Fills CloudFileSystems.registry with the three drives, once. */
    public static synchronized void registerFileSystems() {
        // Once any drive is in the registry the method returns at once, so repeated calls cost
        // only this check; synchronized keeps two first callers from both filling it.
        if (!CloudFileSystems.registry.isEmpty()) return;
        CloudFileSystem[] drives = {new OneDriveClient(), new DropboxProvider(),
                new BaiduNetDisk(com.zenvevan.file.manager.FileApp.instance)};
        for (CloudFileSystem drive : drives) {
            // Keyed by getFsName, the same name that accountId writes before '@' and that
            // findFileSystem looks up again.
            CloudFileSystems.registry.put(drive.getFsName(), drive);
        }
    }

    public static boolean isProviderUri(Uri uri) {
        return uri != null && AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * Uri.encode escapes '@' and ':' in the user id, so the first '@' and the first ':' in an id
     * always belong to the format; e.g. file system "fs" and user id "a:b" give "fs@a%3Ab".
     */
    public static String accountId(CloudUser user) {
        return user.fileSystem + "@" + Uri.encode(user.userId);
    }

    /** The account part of a document id (everything before the first ':'). */
    public static String parseRootId(String documentId) {
        // e.g. "fs@u:/docs" gives "fs@u"; an id with no ':', such as "root", comes back whole.
        int split = documentId.indexOf(':');
        return split < 0 ? documentId : documentId.substring(0, split);
    }

    public static DocumentRecord parseDocumentId(String documentId) throws FileNotFoundException {
        // A null id, an id without ':', or one starting with ':' (an empty account) is rejected;
        // "root" has no ':' and so always throws here, which is why callers test for ROOT first.
        int split = documentId == null ? -1 : documentId.indexOf(':');
        if (split <= 0) throw new FileNotFoundException("not a cloud document: " + documentId);
        String path = documentId.substring(split + 1);
        // e.g. "fs@u:docs/a.txt" splits into userName "fs@u" and a fileId from
        // FilePathUtils.withLeadingSlash("docs/a.txt"); only the first ':' splits, so later colons
        // stay in the path.
        return new DocumentRecord(documentId.substring(0, split), FilePathUtils.withLeadingSlash(path));
    }

    public static CloudDocument resolveDocument(String documentId) throws IOException {
        // The top document has no account and stands for path "/".
        if (ROOT.equals(documentId)) return new CloudDocument(null, "/");
        DocumentRecord record = parseDocumentId(documentId);
        return new CloudDocument(record.userName, record.fileId);
    }

    /** The signed-in user of an account id, or null when no drive knows it. */
    public CloudUser findFileSystem(String accountId) {
        // Registers first, since a document call can reach this before queryRoots has run.
        registerFileSystems();
        int split = accountId.indexOf('@');
        if (split < 0) return null;
        CloudFileSystem fileSystem = CloudFileSystems.getFileSystem(accountId.substring(0, split));
        // e.g. "fs@a%40b" looks up drive "fs" and loads user "a@b"; no '@' or an unknown drive
        // gives null, otherwise loadUser's result is returned as it is.
        return fileSystem == null ? null : fileSystem.loadUser(Uri.decode(accountId.substring(split + 1)));
    }

    public CloudUser getCloudUser(DocumentRecord record) throws FileNotFoundException {
        CloudUser user = findFileSystem(record.userName);
        // Turns a missing account into FileNotFoundException, the exception the provider methods
        // declare, so a signed-out account's documents fail like missing files.
        if (user == null) throw new FileNotFoundException("no account " + record.userName);
        return user;
    }

    @Override
    public boolean onCreate() {
        instance = this;
        return true;
    }

    private static List<CloudUser> allUsers() {
        registerFileSystems();
        ArrayList<CloudUser> users = new ArrayList<>();
        for (CloudFileSystem fileSystem : CloudFileSystems.registry.values()) {
            // Every registered drive contributes all its signed-in users; the order follows the
            // registry's iteration.
            for (Object user : fileSystem.listUsers()) users.add((CloudUser) user);
        }
        return users;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // The roots cache asks first, once the app has started: the drives are registered here.
        registerFileSystems();
        // One fixed row whatever the number of accounts; the accounts appear only as its children.
        DocumentCursor result = new DocumentCursor(projection != null ? projection : ROOT_PROJECTION);
        DocumentCursor.RowBuilder row = result.newRow();
        row.add(ROOT, "root_id");
        row.add(ROOT, "document_id");
        row.add("Cloud storage", "title");
        row.add(2228241, "flags");
        row.add("/", "path");
        return result;
    }

    private void addRow(DocumentCursor result, String documentId, String name, boolean directory, long size,
                        long lastModified, String path) {
        DocumentCursor.RowBuilder row = result.newRow();
        // Directories get the directory MIME type; files get the type FileUtils derives from the
        // name, which may be null.
        String mimeType = directory ? DIRECTORY : FileUtils.getMimeTypeFromName(name);
        // Folders take new documents; every entry can be written, deleted, renamed and moved.
        int flags = (directory ? 8 : 2) | 4 | 0x40 | 0x100;
        // DocumentsContract flag 1 marks thumbnail support; it is given only to image files, whose
        // thumbnails openDocumentThumbnail serves.
        if (!directory && mimeType != null && mimeType.startsWith("image/")) flags |= 1;
        row.add(documentId, "document_id");
        row.add(name, "_display_name");
        row.add(mimeType, "mime_type");
        row.add(size, "_size");
        row.add(lastModified, "last_modified");
        row.add(flags, "flags");
        row.add(path, "path");
        row.add(path, "display_path");
    }

    private void addAccount(DocumentCursor result, CloudUser user) {
        // An account row's id is the account with path "/" (e.g. "fs@u:/"), its size is unknown
        // (-1) and its name is the user name.
        addRow(result, accountId(user) + ":/", user.userName, true, -1L, user.modifiedTime, "/" + user.userName);
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        return queryDocumentWithExtras(documentId, Collections.emptyMap(), projection);
    }

    @Override
    public Cursor queryDocumentWithExtras(String documentId, Map<String, String> queryArgs, String[] projection)
            throws FileNotFoundException {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : PROJECTION);
        // "root" cannot go through parseDocumentId, so it gets its own row here.
        if (ROOT.equals(documentId)) {
            addRow(result, ROOT, "Cloud storage", true, -1L, 0L, "/");
            return result;
        }
        DocumentRecord record = parseDocumentId(documentId);
        CloudUser user = getCloudUser(record);
        // e.g. userName "user" and fileId "/docs" give "/user/docs"; the account's own "/" gives
        // "/user".
        String display = "/" + user.userName + ("/".equals(record.fileId) ? "" : record.fileId);
        if ("/".equals(record.fileId)) {
            addAccount(result, user);
        } else if (Boolean.parseBoolean(queryArgs.get("small_dir_info"))) {
            addRow(result, documentId, FilePathUtils.getFileName(record.fileId), true, -1L, -1L, display);
        } else {
            // Otherwise the drive is queried with default options; a null answer means the path no
            // longer exists.
            CloudFileObject file = user.getFileSystem().getFile(user, record.fileId, FileSystemOptions.DEFAULT);
            if (file == null) throw new FileNotFoundException("missing " + documentId);
            addRow(result, documentId, file.mName, file.mIsDir, file.mSize, file.mLastModified, display);
        }
        return result;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String sortOrder, String[] projection)
            throws FileNotFoundException {
        return queryChildDocumentsWithExtras(parentDocumentId, projection, sortOrder, Collections.emptyMap());
    }

    @Override
    public Cursor queryChildDocumentsWithExtras(String parentDocumentId, String[] projection, String sortOrder,
                                                Map<String, String> queryArgs) throws FileNotFoundException {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : PROJECTION);
        if (ROOT.equals(parentDocumentId)) {
            // The root lists one account row per signed-in user of every drive.
            for (CloudUser user : allUsers()) addAccount(result, user);
        } else {
            DocumentRecord record = parseDocumentId(parentDocumentId);
            CloudUser user = getCloudUser(record);
            FileSystemOptions options = new FileSystemOptions();
            // Only "force_refresh" equal to "true" sets options.reload; any other value, or none,
            // parses as false.
            options.reload = Boolean.parseBoolean(queryArgs.get("force_refresh"));
            List<CloudFileObject> files = user.getFileSystem().listFiles(user, record.fileId, options);
            boolean includeHidden = Boolean.parseBoolean(queryArgs.get("include_hide"));
            String account = record.userName;
            // A null listing yields an empty cursor instead of an exception.
            for (int i = 0; files != null && i < files.size(); i++) {
                CloudFileObject file = files.get(i);
                // Names starting with '.' are skipped unless "include_hide" is "true".
                if (!includeHidden && file.mName.startsWith(".")) continue;
                // Child ids join the parent's account with the file's full path, e.g. "fs@u" and
                // "/docs/a.txt" give "fs@u:/docs/a.txt".
                addRow(result, account + ":" + file.mFullPath, file.mName, file.mIsDir, file.mSize, file.mLastModified,
                        "/" + user.userName + file.mFullPath);
            }
        }
        // The accounts follow the drives' sign-ins and sign-outs, which they report on the roots uri.
        result.setNotificationUri(getResolver(), ROOT.equals(parentDocumentId) ? DocumentUris.buildRootsUri(AUTHORITY)
                : DocumentUris.buildChildDocumentsUri(AUTHORITY, parentDocumentId));
        return result;
    }

    private void notifyChildren(String parentDocumentId) {
        // Cursors that queryChildDocumentsWithExtras registered on this uri are told their listing
        // changed.
        getResolver().notifyChange(DocumentUris.buildChildDocumentsUri(AUTHORITY, parentDocumentId), null, false);
    }

    private static String parentId(DocumentRecord record) {
        // e.g. "fs@u" with "/docs/a.txt" yields "fs@u:/docs"; when getParentPath returns null, the
        // parent is the account's "/" row.
        String parent = FilePathUtils.getParentPath(record.fileId);
        return record.userName + ":" + (parent == null ? "/" : parent);
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName)
            throws FileNotFoundException {
        // The parent must be an account or folder; "root" fails here, so accounts cannot be
        // created this way.
        DocumentRecord parent = parseDocumentId(parentDocumentId);
        CloudUser user = getCloudUser(parent);
        // The display name is sanitized before it is joined to the parent folder's path.
        String path = FilePathUtils.joinPath(parent.fileId, FileUtils.sanitizeFileName(displayName));
        // A DIRECTORY MIME type asks the drive for a folder, any other type for a file; a false
        // result becomes FileNotFoundException.
        if (!user.getFileSystem().createFile(user, path, DIRECTORY.equals(mimeType))) {
            throw new FileNotFoundException("create " + path + " failed");
        }
        notifyChildren(parentDocumentId);
        // The returned id is built the same way as child rows, so it matches what the next listing
        // reports.
        return parent.userName + ":" + path;
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        DocumentRecord record = parseDocumentId(documentId);
        CloudUser user = getCloudUser(record);
        if ("/".equals(record.fileId)) {
            // Removing an account's row signs the account out; its drive is left as it is.
            user.getFileSystem().logOut(user);
            return;
        }
        // A drive that reports failure surfaces as FileNotFoundException; only on success is the
        // parent folder's listing notified.
        if (!user.getFileSystem().deleteFile(user, record.fileId)) {
            throw new FileNotFoundException("delete " + documentId + " failed");
        }
        notifyChildren(parentId(record));
    }

    @Override
    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        DocumentRecord record = parseDocumentId(documentId);
        CloudUser user = getCloudUser(record);
        String name = FileUtils.sanitizeFileName(displayName);
        if (!user.getFileSystem().renameFile(user, record.fileId, name)) {
            throw new FileNotFoundException("rename " + documentId + " failed");
        }
        notifyChildren(parentId(record));
        String parent = FilePathUtils.getParentPath(record.fileId);
        // e.g. "fs@u:/docs/a.txt" renamed to "b.txt" returns "fs@u:/docs/b.txt".
        return record.userName + ":" + FilePathUtils.joinPath(parent == null ? "/" : parent, name);
    }

    /** Same account: the drive copies or moves by itself; otherwise the bytes are copied over. */
    private String transfer(String sourceDocumentId, String targetParentDocumentId, boolean move)
            throws FileNotFoundException {
        DocumentRecord source = parseDocumentId(sourceDocumentId);
        DocumentRecord target = parseDocumentId(targetParentDocumentId);
        // The new item keeps the source's name inside the target folder, e.g. "/a/x.txt" into "/b"
        // gives "/b/x.txt".
        String path = FilePathUtils.joinPath(target.fileId, FilePathUtils.getFileName(source.fileId));
        // Accounts are compared by the whole account id, so two accounts of the same drive still
        // take the copy-over branch.
        if (TextUtils.equals(source.userName, target.userName)) {
            CloudUser user = getCloudUser(source);
            CloudFileSystem fileSystem = user.getFileSystem();
            boolean done = move ? fileSystem.moveFile(user, source.fileId, path) : fileSystem.copyFile(user, source.fileId, path);
            if (!done) throw new FileNotFoundException((move ? "move " : "copy ") + sourceDocumentId + " failed");
            // A move also changes the source folder, so its listing is notified too.
            if (move) notifyChildren(parentId(source));
        } else {
            try {
                // Both documents are handed to DocumentUris.copyDocument as this provider's own
                // document uris, so the bytes pass through openDocument on each side.
                Uri created = DocumentUris.copyDocument(DocumentUris.buildDocumentUri(AUTHORITY, sourceDocumentId),
                        DocumentUris.buildDocumentUri(AUTHORITY, targetParentDocumentId));
                // A null result returns null without deleting the source or notifying the target.
                if (created == null) return null;
                // For a move the source is deleted only after the copy has been created.
                if (move) deleteDocument(sourceDocumentId);
                // The returned id is then built from the path inside the created document's id
                // rather than from the joined name.
                path = parseDocumentId(DocumentsContract.getDocumentId(created)).fileId;
            } catch (Exception e) {
                // Every failure, including one from deleting the source, surfaces as
                // FileNotFoundException carrying the original message.
                throw new FileNotFoundException(e.getMessage());
            }
        }
        notifyChildren(targetParentDocumentId);
        // The id is always under the target's account, whichever branch ran.
        return target.userName + ":" + path;
    }

    @Override
    public String copyDocument(String sourceDocumentId, String targetParentDocumentId) throws FileNotFoundException {
        return transfer(sourceDocumentId, targetParentDocumentId, false);
    }

    @Override
    public String moveDocument(String sourceDocumentId, String targetParentDocumentId) throws FileNotFoundException {
        return transfer(sourceDocumentId, targetParentDocumentId, true);
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        // Everything except the root itself lies under the root.
        if (ROOT.equals(parentDocumentId)) return !ROOT.equals(documentId);
        try {
            DocumentRecord parent = parseDocumentId(parentDocumentId);
            DocumentRecord child = parseDocumentId(documentId);
            // Both ids must share an account and FilePathUtils.isChildPath must accept the paths;
            // ids that fail to parse count as not children.
            return TextUtils.equals(parent.userName, child.userName) && FilePathUtils.isChildPath(parent.fileId, child.fileId);
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal, Uri uri)
            throws FileNotFoundException {
        DocumentRecord record = parseDocumentId(documentId);
        CloudUser user = getCloudUser(record);
        try {
            // Any mode containing 'w' ("w", "wt", "rw") takes the write branch; every other mode
            // opens for reading.
            if (mode.indexOf('w') != -1) {
                // CloudFsClient drives get the whole file staged by BufferedUpload before anything
                // is sent to them.
                if (user.getFileSystem() instanceof CloudFsClient) {
                    return PipeUtils.pipeTo(new BufferedUpload(user, record.fileId));
                }
                // Other drives are written straight through from offset 0; a null stream returns
                // null instead of a descriptor.
                OutputStream out = user.getFileSystem().openOutputStream(user, record.fileId, 0L);
                return out == null ? null : PipeUtils.pipeTo(out);
            }
            InputStream in = user.getFileSystem().openInputStream(user, record.fileId, 0L);
            // Reads also start at offset 0 and are piped out; a null stream gives null.
            return in == null ? null : PipeUtils.pipeFrom(in);
        } catch (Exception e) {
            // Any error from the drive or the pipe becomes FileNotFoundException with the cause in
            // the message.
            throw new FileNotFoundException("Failed to open " + documentId + ": " + e);
        }
    }

    /**
     * Writing to a drive that must know the whole file first (sizes and block hashes, as Baidu's
     * precreate asks): the bytes go to a cache file, and closing uploads it.
     */
    private final class BufferedUpload extends FileOutputStream {
        private final CloudUser user;
        private final String path;
        /**
         * Cache file holding the written bytes until close, which deletes it.
         */
        private final File buffer;

        BufferedUpload(CloudUser user, String path) throws IOException {
            // The temp file is created in the this(...) call because the superclass constructor
            // must run first and needs it; the private constructor then keeps the same File in a
            // field.
            this(user, path, File.createTempFile("upload", ".tmp", getAppContext().getCacheDir()));
        }

        private BufferedUpload(CloudUser user, String path, File buffer) throws IOException {
            super(buffer);
            this.user = user;
            this.path = path;
            this.buffer = buffer;
        }

        @Override
        public void close() throws IOException {
            // Closes the file first, so every written byte is on disk before its length is read
            // and it is uploaded.
            super.close();
            try {
                CloudFsClient client = (CloudFsClient) user.getFileSystem();
                UploadResult result;
                try (InputStream in = new FileInputStream(buffer)) {
                    // preCreate receives the whole staged file together with its length.
                    result = client.preCreate(user, path, in, buffer.length(), new NeverCancelled());
                }
                if (!result.success) throw new IOException("upload of " + path + " refused");
                // When preCreate reports finished, no bytes are sent and no listing is notified.
                if (result.finished) return;
                // The upload id and block list from preCreate tie this stream to the same upload.
                UploadPipe pipe = client.openUploadStream(user, path, buffer.length(), result.uploadId, result.blockList);
                if (pipe == null) throw new IOException("upload of " + path + " failed");
                try (UploadPipe out = pipe; InputStream in = new FileInputStream(buffer)) {
                    // The staged file is read a second time and written out in 64 KiB chunks
                    // (65,536 bytes).
                    byte[] chunk = new byte[64 * 1024];
                    for (int count; (count = in.read(chunk)) > 0; ) out.write(chunk, 0, count);
                    out.flush();
                    // The upload task reports 2 when the file is created on the drive, 1 on failure.
                    while (pipe.status == 0) Thread.sleep(200L);
                } catch (InterruptedException e) {
                    // An interrupt while waiting for the status ends the upload with an
                    // IOException wrapping it.
                    throw new IOException(e);
                }
                // Any status other than 2 after the wait counts as failure.
                if (pipe.status != 2) throw new IOException("upload of " + path + " failed");
                // The account id is rebuilt from the user to name the parent folder of the
                // uploaded path, e.g. "/docs/a.txt" notifies the account's "/docs".
                notifyChildren(parentId(new DocumentRecord(accountId(user), path)));
            } finally {
                // Runs after success, refusal, the early return and failures alike, so every close
                // removes the cache file.
                buffer.delete();
            }
        }
    }

    @Override
    public AssetFileDescriptor openDocumentThumbnail(String documentId, Point sizeHint, CancellationSignal signal)
            throws FileNotFoundException {
        DocumentRecord record = parseDocumentId(documentId);
        CloudUser user = getCloudUser(record);
        ThumbnailResult thumbnail = user.getFileSystem().getThumbnail(user, record.fileId, sizeHint);
        // A drive without a thumbnail returns null or a null stream, and the provider then returns
        // null.
        if (thumbnail == null || thumbnail.stream == null) return null;
        try {
            // Offset 0 and length -1 (the unknown-length value) cover the whole piped stream.
            return new AssetFileDescriptor(PipeUtils.pipeFrom(thumbnail.stream), 0, -1);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }
}
