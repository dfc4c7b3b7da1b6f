/*
 * Shows one archive as a document tree for a document provider. A subclass supplies the raw entry
 * list, a factory for folders the archive only implies, and a stream per entry; loadEntries must
 * run first to fill the entries and children maps that every query reads. Queries turn a document
 * id into a normalized path with pathOf, look it up, and write rows through includeEntry. Opening
 * a file copies the entry into ArchiveOpener.snapshotDir, and close empties both maps.
 */
package dalretec;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import app.files.FileUtils;
import archive.ArchiveOpener;
import cursor.DocumentCursor;

/**
 * An archive file served as a folder tree of documents. A document id is the archive's id, the
 * separator and the entry's path inside the archive (empty for the archive's top folder). Folders
 * that the archive only implies through its entries' paths are made by the subclass's entry
 * factory. Opening an entry extracts it to a cache file, so readers can seek in it.
 */
public abstract class ArchiveBase implements DocumentsBackend {
    /**
     * Used whenever a query passes null columns.
     */
    public static final String[] DEFAULT_PROJECTION = {
            "document_id", "mime_type", "path", "_display_name", "last_modified", "flags", "_size", "display_path"};
    /**
     * Map key and path of the archive's top folder.
     */
    private static final String ROOT = "/";

    public final Context context;
    public final File file;
    public final String documentId;
    /**
     * pathOf takes the text after the last occurrence of this character as the entry path.
     */
    public final char separator;
    /**
     * Set on child listings so observers of this Uri learn of changes; may be null.
     */
    public final Uri notificationUri;
    public final boolean forAuthentication;
    /** Entries by path (no leading or trailing slash); the top folder is "/". */
    public final HashMap<String, FileEntry> entries = new HashMap<>();
    /**
     * Children by parent path, the top folder under "/"; each list keeps insertion order and holds
     * no duplicates.
     */
    public final HashMap<String, List<FileEntry>> children = new HashMap<>();

    public ArchiveBase(Context context, File file, String documentId, char separator, Uri notificationUri, boolean forAuthentication) {
        this.context = context;
        this.file = file;
        this.documentId = documentId;
        this.separator = separator;
        this.notificationUri = notificationUri;
        this.forAuthentication = forAuthentication;
    }

    /**
     * Raw entries whose names may use backslashes and leading or trailing slashes; normalize
     * cleans them.
     */
    public abstract Collection<? extends FileEntry> listEntries();

    /**
     * Used only for folders the listing does not contain.
     */
    public abstract EntryLookup<? extends FileEntry> createEntryFactory();

    /** The parent folder of an entry as the format names it. */
    public abstract String getParentPath(FileEntry entry);

    /**
     * A null stream makes openDocument report the document as missing.
     */
    public abstract InputStream openStream(FileEntry entry);

    public abstract void setPassword(String password);

    /**
     * Example: "\docs\a.txt/" becomes "docs/a.txt"; null, "" and "///" all become "/".
     */
    private static String normalize(String path) {
        if (path == null) return ROOT;
        path = path.replace('\\', '/');
        while (path.startsWith("/")) path = path.substring(1);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path.isEmpty() ? ROOT : path;
    }

    /** Reads the entry list and files every entry under its parent, making missing folders. */
    public final void loadEntries() {
        // Cleared first, so a second call rebuilds the tree instead of adding to it.
        entries.clear();
        children.clear();
        EntryLookup<? extends FileEntry> factory = createEntryFactory();
        for (FileEntry entry : listEntries()) {
            String path = normalize(entry.getName());
            // The first entry seen for a path wins; a folder the archive lists after one of its
            // files already has a made-up entry and is skipped.
            if (path.equals(ROOT) || entries.containsKey(path)) continue;
            entries.put(path, entry);
            // Trace for "a/b/c.txt" with nothing known yet: folder "a/b" is made and c.txt filed
            // under it, then folder "a" is made and "a/b" filed under it, then "a" is filed under
            // "/" after the loop.
            String parent = parentOf(path);
            // Walks up through folders the archive does not list itself.
            while (!parent.equals(ROOT) && !entries.containsKey(parent)) {
                FileEntry folder = factory.find(parent);
                // On the factory's entries delete() marks the entry a folder, refresh() zeroes its
                // size and setLastModified() takes the child's time.
                folder.delete();
                folder.refresh();
                folder.setLastModified(entry.getLastModified());
                entries.put(parent, folder);
                // Files the current entry under the new folder before the walk moves one level up.
                addChild(parent, entry);
                entry = folder;
                parent = parentOf(parent);
            }
            // Attaches the last entry under the first ancestor that already exists, or under the
            // top folder.
            addChild(parent, entry);
        }
    }

    /** The parent of a normalized path, whose separators are already all '/'. */
    private static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        // "a/b/c" gives "a/b"; a path with no slash gives "/".
        return slash <= 0 ? ROOT : path.substring(0, slash);
    }

    private void addChild(String parent, FileEntry entry) {
        List<FileEntry> list = children.get(parent);
        if (list == null) {
            list = new ArrayList<>();
            children.put(parent, list);
        }
        // contains uses equals, so the same entry is never listed twice under one parent.
        if (!list.contains(entry)) list.add(entry);
    }

    /** The entry path of a document id of this archive. */
    public final String pathOf(String docId) throws FileNotFoundException {
        // A null id or one without the separator is reported as a missing file.
        int at = docId == null ? -1 : docId.lastIndexOf(separator);
        if (at < 0) throw new FileNotFoundException(docId);
        return normalize(docId.substring(at + 1));
    }

    private String idOf(String path) {
        // With separator '|', path "a/b" gives documentId + "|a/b" and the top folder gives
        // documentId + "|"; pathOf turns the empty tail back into "/".
        return documentId + separator + (path.equals(ROOT) ? "" : path);
    }

    private FileEntry entryOf(String docId) throws FileNotFoundException {
        String path = pathOf(docId);
        // Null stands for the top folder, which has no entry of its own.
        if (path.equals(ROOT)) return null;
        FileEntry entry = entries.get(path);
        if (entry == null) throw new FileNotFoundException(docId);
        return entry;
    }

    private void includeEntry(DocumentCursor cursor, String path, FileEntry entry) {
        // A null entry, the top folder, counts as a folder.
        boolean folder = entry == null || entry.isDirectory();
        // The top folder is named after the archive file, or the archive's id when there is no
        // file; other paths use their last segment.
        String name = path.equals(ROOT) ? (file != null ? file.getName() : documentId) : path.substring(path.lastIndexOf('/') + 1);
        String archivePath = file != null ? file.getAbsolutePath() : documentId;
        String fullPath = path.equals(ROOT) ? archivePath : archivePath + "/" + path;
        cursor.newRow()
                .add(idOf(path), "document_id")
                .add(folder ? "vnd.android.document/directory" : FileUtils.getMimeTypeFromName(name), "mime_type")
                .add(fullPath, "path")
                .add(fullPath, "display_path")
                .add(name, "_display_name")
                .add(entry == null ? (file != null ? file.lastModified() : 0L) : entry.getLastModified(), "last_modified")
                .add(0, "flags")
                .add(folder ? 0L : entry.getSize(), "_size");
    }

    @Override
    public void forgetDocument(String documentId) {
        // Entries are read once when the archive opens; nothing is kept per document.
    }

    @Override
    public DocumentCursor queryChildDocuments(String parentDocumentId, String sortOrder, String[] columns) throws FileNotFoundException {
        DocumentCursor cursor = new DocumentCursor(columns != null ? columns : DEFAULT_PROJECTION);
        // A parent path with no children gives an empty cursor rather than an error.
        String parent = pathOf(parentDocumentId);
        List<FileEntry> list = children.get(parent);
        if (list != null) {
            // The entry's name is normalized again to get the same path its map key uses.
            for (FileEntry entry : list) includeEntry(cursor, normalize(entry.getName()), entry);
        }
        if (notificationUri != null) cursor.setNotificationUri(context.getContentResolver(), notificationUri);
        return cursor;
    }

    @Override
    public DocumentCursor queryDocument(String documentId, String extraData, String[] columns) throws FileNotFoundException {
        DocumentCursor cursor = new DocumentCursor(columns != null ? columns : DEFAULT_PROJECTION);
        // For the top folder entryOf gives null, so the row describes the archive itself.
        includeEntry(cursor, pathOf(documentId), entryOf(documentId));
        return cursor;
    }

    @Override
    public String getDocumentType(String documentId) throws FileNotFoundException {
        FileEntry entry = entryOf(documentId);
        return entry == null || entry.isDirectory() ? "vnd.android.document/directory"
                : FileUtils.getMimeTypeFromName(pathOf(documentId));
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        try {
            String parent = pathOf(parentDocumentId);
            String child = pathOf(documentId);
            // The top folder contains everything; otherwise the added slash keeps "a/bc" from
            // counting as inside "a".
            return parent.equals(ROOT) || child.startsWith(parent + "/");
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /** Archives open read only: the entry is extracted to a cache file, which is opened. */
    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal, String rootId) throws FileNotFoundException {
        FileEntry entry = entryOf(documentId);
        // The top folder and folders cannot be opened as files.
        if (entry == null || entry.isDirectory()) throw new FileNotFoundException("Not a file: " + documentId);
        try {
            ArchiveOpener.snapshotDir.mkdirs();
            String name = pathOf(documentId);
            // The suffix keeps the entry's own name: "docs/a.txt" becomes a temp file ending in
            // ".a.txt".
            File extracted = File.createTempFile("entry", "." + name.substring(name.lastIndexOf('/') + 1), ArchiveOpener.snapshotDir);
            // Removed only when the VM exits normally; until then it stays in snapshotDir.
            extracted.deleteOnExit();
            try (InputStream in = openStream(entry); OutputStream out = new FileOutputStream(extracted)) {
                // Thrown inside the try, so the output stream is still closed; the empty temp file
                // remains.
                if (in == null) throw new FileNotFoundException(documentId);
                byte[] buffer = new byte[32 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked once per 32 KiB chunk; throwIfCanceled throws
                    // OperationCanceledException, which the IOException catch below does not
                    // catch.
                    if (signal != null) signal.throwIfCanceled();
                    out.write(buffer, 0, read);
                }
            }
            // The requested mode is not consulted; the copy always opens read only.
            return ParcelFileDescriptor.open(extracted, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            // Wrapped because the method may only throw FileNotFoundException; initCause keeps the
            // original failure.
            FileNotFoundException failure = new FileNotFoundException(e.getMessage());
            failure.initCause(e);
            throw failure;
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(String documentId, CancellationSignal signal) throws FileNotFoundException {
        // Covers the whole extracted file from its start, with its length left unknown.
        return new AssetFileDescriptor(openDocument(documentId, "r", signal, null), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public void close() throws IOException {
        // Afterwards queries find nothing until loadEntries runs again.
        entries.clear();
        children.clear();
    }
}
