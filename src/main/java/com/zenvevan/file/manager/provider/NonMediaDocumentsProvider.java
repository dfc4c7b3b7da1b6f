/*
 * Serves three category roots (documents, archives and APK files) as a documents provider whose
 * file lists come from index queries rather than from walking folders. queryRoots lists the roots;
 * queryChildDocumentsWithExtras picks a list query by root id and turns its FileInfo results into
 * rows through filesCursor and includeFile. Any id holding '\0' is passed to archiveHelper, which
 * onCreate must create before any query or open runs. Deletes and renames notify the root's
 * child-documents URI, the same URI that filesCursor watches, so open listings reload.
 */
package com.zenvevan.file.manager.provider;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import archive.DocumentArchiveHelper;

import docids.DocumentIds;

import com.zenvevan.file.manager.R;

import cursor.DocumentCursor;

import documents.DocumentUris;

import app.filelist.ApkFileList;
import app.filelist.ArchiveFileList;
import app.filelist.CategoryFileQuery;
import app.files.FileUtils;
import app.files3.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Category roots over the file index: documents (with one sub-category per "document_" type),
 * archives and APK files. Ids are "rootId" for a root and "rootId:/full/path" for a file; an id
 * holding '\0' is an entry inside an archive of the archive root.
 */
public class NonMediaDocumentsProvider extends DocumentIds {

    /**
     * Used to build every notification URI here, so it must match the authority the provider is
     * registered under.
     */
    public static final String AUTHORITY = "com.zenvevan.file.manager.nonmedia.documents";
    public static final String DOCUMENT_ROOT = "document_root";
    public static final String ARCHIVE_ROOT = "archive_root";
    public static final String APK_ROOT = "apk_root";

    /**
     * Shared with ExternalStorageProvider so that both providers return rows with the same
     * columns.
     */
    public static final String[] rootProjection = ExternalStorageProvider.rootProjection;
    public static final String[] documentProjection = ExternalStorageProvider.documentProjection;

    /** File extensions of each document category (the values of R.array.docs_type_vals). */
    private static final Map<String, List<String>> CATEGORY_EXTENSIONS = new java.util.HashMap<>();

    static {
        CATEGORY_EXTENSIONS.put("document_pdf", Arrays.asList("pdf"));
        CATEGORY_EXTENSIONS.put("document_doc", Arrays.asList("doc", "docx", "wps", "odt", "rtf"));
        CATEGORY_EXTENSIONS.put("document_xls", Arrays.asList("xls", "xlsx", "et", "ods", "csv"));
        CATEGORY_EXTENSIONS.put("document_ppt", Arrays.asList("ppt", "pptx", "dps", "odp"));
        CATEGORY_EXTENSIONS.put("document_txt", Arrays.asList("txt", "log", "md", "xml", "json"));
        CATEGORY_EXTENSIONS.put("document_other", Arrays.asList("epub", "mobi", "chm", "pages", "numbers", "key"));
    }

    /**
     * A category missing from the map, such as document_root itself, gets every extension of every
     * category: 1+5+5+4+5+6 = 26 values.
     */
    private static List<String> extensions(String category) {
        List<String> list = CATEGORY_EXTENSIONS.get(category);
        if (list != null) return list;
        List<String> all = new ArrayList<>();
        for (List<String> each : CATEGORY_EXTENSIONS.values()) all.addAll(each);
        return all;
    }

    /**
     * The index clause of a document category, one placeholder per extension; the values come
     * from buildSelectionArgs. With ignoreCase, extensions match in any letter case.
     */
    public static String buildSelection(String category, boolean ignoreCase) {
        // The placeholder count and buildSelectionArgs both come from extensions(), so they always
        // agree: "document_doc" gives "extension IN (?,?,?,?,?)" with five args. Order inside IN
        // does not matter, so the HashMap's value order is harmless.
        StringBuilder builder = new StringBuilder(ignoreCase ? "extension COLLATE NOCASE IN (" : "extension IN (");
        int count = extensions(category).size();
        for (int i = 0; i < count; i++) builder.append(i == 0 ? "?" : ",?");
        builder.append(")");
        return builder.toString();
    }

    public static String[] buildSelectionArgs(String category) {
        return extensions(category).toArray(new String[0]);
    }

    public DocumentArchiveHelper archiveHelper;

    @Override
    public boolean onCreate() {
        // Created here because queryDocument, queryChildDocumentsWithExtras and openDocument all
        // call it for archive entries.
        archiveHelper = new DocumentArchiveHelper(this);
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) throws FileNotFoundException {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : rootProjection);
        // The roots are listed in this fixed order.
        addRoot(result, DOCUMENT_ROOT, R.string.root_document);
        addRoot(result, ARCHIVE_ROOT, R.string.root_archive);
        addRoot(result, APK_ROOT, R.string.root_apk);
        return result;
    }

    private void addRoot(DocumentCursor result, String rootId, int title) {
        DocumentCursor.RowBuilder row = result.newRow();
        row.add(rootId, "root_id");
        // The document id equals the root id, so it has no ':' and isRootId treats it as a root
        // when it is queried.
        row.add(rootId, "document_id");
        row.add(getContext().getString(title), "title");
        // local only, search
        row.add(2 | 8, "flags");
    }

    /** The title of a root, the one queryRoots lists it with; a document category ("document_pdf") its label in the picker. */
    private String rootTitle(String rootId) {
        // A known root maps to its string; any other id gets 0 and falls through to the category
        // lookup.
        int title = DOCUMENT_ROOT.equals(rootId) ? R.string.root_document : ARCHIVE_ROOT.equals(rootId) ? R.string.root_archive
                : APK_ROOT.equals(rootId) ? R.string.root_apk : 0;
        if (title != 0) return getContext().getString(title);
        // The part after "document_" is looked up in docs_type_vals, and the label at the same
        // index of docs_type is returned; an id not found there is returned unchanged.
        int type = rootId.startsWith("document_") ? Arrays.asList(getContext().getResources()
                .getStringArray(R.array.docs_type_vals)).indexOf(rootId.substring("document_".length())) : -1;
        return type < 0 ? rootId : getContext().getResources().getStringArray(R.array.docs_type)[type];
    }

    private static boolean isRootId(String docId) {
        // File ids always contain the ':' that filesCursor puts after the root id; root ids never
        // do.
        return docId.indexOf(':') < 0;
    }

    /** The path of a file id ("archive_root:/a/b.zip" gives "/a/b.zip"). */
    public static String getPath(String docId) {
        // The archive entry part is cut off first, so "archive_root:/a/b.zip\0/x.txt" yields the
        // archive's own path "/a/b.zip". A root id has no ':', so indexOf gives -1 and the whole
        // id comes back.
        int archive = docId.indexOf('\0');
        if (archive >= 0) docId = docId.substring(0, archive);
        return docId.substring(docId.indexOf(':') + 1);
    }

    @Override
    public Cursor queryDocument(String docId, String[] projection) throws FileNotFoundException {
        if (docId.indexOf('\0') >= 0) {
            DocumentArchiveHelper.ArchiveHandle handle = null;
            try {
                handle = archiveHelper.acquireHandle(docId, null);
                // The finally returns the handle whether the query succeeds or throws.
                return handle.getArchive().queryDocument(docId, null, projection);
            } finally {
                DocumentArchiveHelper.releaseHandle(handle);
            }
        }
        DocumentCursor result = new DocumentCursor(projection != null ? projection : documentProjection);
        if (isRootId(docId)) {
            DocumentCursor.RowBuilder row = result.newRow();
            row.add(docId, "document_id");
            row.add("vnd.android.document/directory", "mime_type");
            // A root is named, and shown in the address bar, by its title.
            String title = rootTitle(docId);
            row.add(title, "_display_name");
            // Roots carry no flags, so they cannot be written, renamed or deleted.
            row.add(0, "flags");
            row.add(title, "display_path");
        } else {
            File file = new File(getPath(docId));
            // A file removed since the index was built shows up here as a missing document.
            if (!file.exists()) throw new FileNotFoundException(docId);
            includeFile(result, docId, file.getAbsolutePath(), file.getName(), FileUtils.getMimeType(file),
                    file.length(), file.lastModified(), file.isDirectory());
        }
        return result;
    }

    /** Adds one file row; files of the app's storage keep write, rename and delete flags. */
    public static void includeFile(DocumentCursor result, String docId, String path, String name, String mimeType,
                                   long size, long lastModified, boolean isDir) {
        // Every file row starts from this set; only the two branches below add to it.
        int flags = 0x80 | 2 | 4 | 0x40 | 0x100;
        if (mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/")
                || mimeType.startsWith("audio/") || "application/vnd.android.package-archive".equals(mimeType))) {
            flags |= 1;
        } else if (!isDir && DocumentArchiveHelper.isEncryptedZip(mimeType, path)) {
            // asks for the password before the zip is browsed
            flags |= 0x800000;
        }
        DocumentCursor.RowBuilder row = result.newRow();
        row.add(docId, "document_id");
        row.add(name, "_display_name");
        row.add(size, "_size");
        // Folders report the directory MIME type whatever mimeType was passed.
        row.add(isDir ? "vnd.android.document/directory" : mimeType, "mime_type");
        row.add(path, "path");
        row.add(flags, "flags");
        row.add(lastModified, "last_modified");
        row.add(ExternalStorageProvider.toDisplayPath(path), "display_path");
    }

    @Override
    public Cursor queryChildDocuments(String parentDocId, String sortOrder, String[] projection) throws FileNotFoundException {
        // Routes the plain call through the extras form with no password.
        return queryChildDocumentsWithExtras(parentDocId, projection, sortOrder, Collections.emptyMap());
    }

    @Override
    public Cursor queryChildDocumentsWithExtras(String parentDocId, String[] projection, String sortOrder, Map<String, String> queryArgs) throws FileNotFoundException {
        if (!isRootId(parentDocId)) {
            // Only archives have children here: their entries are served by the archive helper.
            String archiveId = parentDocId.indexOf('\0') >= 0 ? parentDocId : parentDocId + '\0';
            return archiveHelper.query(archiveId, projection, parentDocId, sortOrder, null, queryArgs.get("password"));
        }
        List<FileInfo> files;
        if (ARCHIVE_ROOT.equals(parentDocId)) {
            files = new ArchiveFileList().query();
        } else if (APK_ROOT.equals(parentDocId)) {
            files = new ApkFileList().query();
        } else {
            // Any root other than the archive and APK roots is treated as a document category and
            // passed on as is.
            files = new CategoryFileQuery(parentDocId).query();
        }
        return filesCursor(parentDocId, files, projection);
    }

    public Cursor querySearchDocuments(String rootId, String query, String[] projection) throws FileNotFoundException {
        // Search lists the whole root and filters it here, so it costs as much as opening the
        // root.
        Cursor all = queryChildDocumentsWithExtras(rootId, projection, null, Collections.emptyMap());
        DocumentCursor result = new DocumentCursor(all.getColumnNames());
        // A null query gives an empty needle, which every non-null name contains, so every named
        // row is returned.
        String needle = query == null ? "" : query.toLowerCase();
        int nameColumn = all.getColumnIndex("_display_name");
        while (all.moveToNext()) {
            String name = all.getString(nameColumn);
            // Matching is a case-insensitive substring test on the display name; rows without a
            // name are dropped.
            if (name == null || !name.toLowerCase().contains(needle)) continue;
            DocumentCursor.RowBuilder row = result.newRow();
            for (int i = 0; i < all.getColumnCount(); i++) {
                // Integer columns are copied as longs and every other column as a string, so the
                // copied row keeps sizes, flags and dates as numbers.
                row.add(all.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) all.getLong(i) : all.getString(i), all.getColumnName(i));
            }
        }
        all.close();
        return result;
    }

    private Cursor filesCursor(String rootId, List<FileInfo> files, String[] projection) {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : documentProjection);
        for (FileInfo file : files) {
            // The file id is the root id, ':' and the absolute path, the form getPath and isRootId
            // expect.
            includeFile(result, rootId + ":" + file.path, file.path, file.name, file.mimeType, file.size,
                    file.lastModified, file.isDir);
        }
        // deleteDocument and renameDocument notify this same URI, which makes an open listing
        // reload.
        result.setNotificationUri(getResolver(), DocumentUris.buildChildDocumentsUri(AUTHORITY, rootId));
        return result;
    }

    @Override
    public void deleteDocument(String docId) throws FileNotFoundException {
        File file = new File(getPath(docId));
        FileUtils.deleteRecursively(file);
        // Checking existence afterwards turns a partly finished recursive delete into an error
        // instead of a silent success.
        if (file.exists()) throw new IllegalStateException("Failed to delete " + file);
        // The root id is the text before the first ':', so the whole category listing is
        // refreshed.
        getResolver().notifyChange(DocumentUris.buildChildDocumentsUri(AUTHORITY, docId.substring(0, docId.indexOf(':'))), null, false);
    }

    @Override
    public String renameDocument(String docId, String displayName) throws FileNotFoundException {
        File file = new File(getPath(docId));
        File target = new File(file.getParentFile(), FileUtils.sanitizeFileName(displayName));
        // An existing target makes the rename fail rather than replace that file.
        if (target.exists() || !file.renameTo(target)) throw new IllegalStateException("Failed to rename " + file);
        String rootId = docId.substring(0, docId.indexOf(':'));
        getResolver().notifyChange(DocumentUris.buildChildDocumentsUri(AUTHORITY, rootId), null, false);
        // The new id keeps the old root, so the renamed file stays in the same category.
        return rootId + ":" + target.getAbsolutePath();
    }

    @Override
    public String getDocumentType(String docId) throws FileNotFoundException {
        // Roots are folders; files get the type FileUtils derives from the file.
        if (isRootId(docId)) return "vnd.android.document/directory";
        return FileUtils.getMimeType(new File(getPath(docId)));
    }

    @Override
    public boolean isChildDocument(String parentDocId, String docId) {
        // A plain prefix test: a root id is a prefix of every file id under that root.
        return docId.startsWith(parentDocId);
    }

    @Override
    public ParcelFileDescriptor openDocument(String docId, String mode, CancellationSignal signal, Uri uri) throws FileNotFoundException {
        // Archive entries are opened by the helper; anything else opens the file on disk with the
        // requested mode.
        if (docId.indexOf('\0') >= 0) return archiveHelper.openDocument(docId, mode, signal, uri);
        return ParcelFileDescriptor.open(new File(getPath(docId)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public AssetFileDescriptor openDocumentThumbnail(String docId, Point size, CancellationSignal signal) throws FileNotFoundException {
        // The requested size is ignored; the whole file is handed out read-only as the thumbnail.
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(new File(getPath(docId)), ParcelFileDescriptor.MODE_READ_ONLY);
        // The length is left unknown, so the reader reads until the file ends.
        return new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }
}
