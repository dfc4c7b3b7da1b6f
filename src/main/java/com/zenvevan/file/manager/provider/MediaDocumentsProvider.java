/*
 * Presents images, videos and audio from the file index as roots, folder buckets and files, with
 * the kind and the path packed into each id. parseDocumentId splits an id, and mediaType maps its
 * kind to the index type that queryFiles reads. Each child listing reads the whole index for that
 * type. It either groups the files into folder buckets, for image and video roots, or filters them
 * to one folder. Rows for single files come from NonMediaDocumentsProvider.includeFile. Writes act
 * on the plain file path and notify the roots URI.
 */
package com.zenvevan.file.manager.provider;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import docids.DocumentIds;

import com.zenvevan.file.manager.R;

import cursor.DocumentCursor;

import documents.DocumentUris;

import app.filelist.BaseFileQuery;
import app.files.FileUtils;
import app.files3.FileInfo;
import app.filemanager.util.FilePathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Images, videos and audio from the file index. Roots are "images_root", "videos_root" and
 * "audio_root"; image and video roots list one "images_bucket:/folder" (or "videos_bucket:") per
 * folder holding such files, and files are "image:/path", "video:/path" or "audio:/path".
 */
public class MediaDocumentsProvider extends DocumentIds {

    public static final String AUTHORITY = "com.zenvevan.file.manager.media.documents";

    /**
     * Shares the storage provider's default columns, so both providers return the same columns.
     */
    public static final String[] rootProjection = ExternalStorageProvider.rootProjection;
    public static final String[] documentProjection = ExternalStorageProvider.documentProjection;

    /** A media document id split into its type and the path (null for a root). */
    public static final class ParsedId {
        public final String type;
        public final String id;

        public ParsedId(String type, String id) {
            this.type = type;
            this.id = id;
        }
    }

    public static ParsedId parseDocumentId(String docId) {
        int split = docId.indexOf(':');
        // An id with no ':' is a root such as "images_root", returned as the type with a null id.
        // Otherwise the split is at the first ':': "image:/sdcard/a.jpg" gives ("image",
        // "/sdcard/a.jpg"), and paths holding ':' stay whole.
        if (split < 0) return new ParsedId(docId, null);
        return new ParsedId(docId.substring(0, split), docId.substring(split + 1));
    }

    public static Uri buildDocumentUri(String docId) {
        return DocumentUris.buildDocumentUri(AUTHORITY, docId);
    }

    /** The index table number of a root or bucket type (3 image, 2 video, 1 audio). */
    private static int mediaType(String type) {
        // A prefix test, so "images_root", "images_bucket" and "image" all give 3. Any type not
        // starting with image or video, "audio_root" included, gives 1.
        if (type.startsWith("image")) return 3;
        if (type.startsWith("video")) return 2;
        return 1;
    }

    private static String fileType(int mediaType) {
        // The inverse of mediaType for file ids, so files listed under an image root or bucket
        // both get the "image:" prefix.
        return mediaType == 3 ? "image" : mediaType == 2 ? "video" : "audio";
    }

    /** Runs one index query of a media type, with the usual hidden-file filters. */
    private static List<FileInfo> queryFiles(final int mediaType) {
        return new BaseFileQuery(null) {
            @Override
            public ArrayList<FileInfo> query() {
                return queryFiles(mediaType);
            }
        }.query();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) throws FileNotFoundException {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : rootProjection);
        addRoot(result, "images_root", R.string.root_images);
        addRoot(result, "videos_root", R.string.root_videos);
        addRoot(result, "audio_root", R.string.root_audio);
        return result;
    }

    /** The title of a root, the one queryRoots lists it with. */
    private static int rootTitle(String rootId) {
        int mediaType = mediaType(rootId);
        return mediaType == 3 ? R.string.root_images : mediaType == 2 ? R.string.root_videos : R.string.root_audio;
    }

    private void addRoot(DocumentCursor result, String rootId, int title) {
        DocumentCursor.RowBuilder row = result.newRow();
        row.add(rootId, "root_id");
        // The root's document id equals its root id, which parseDocumentId reads as a root with a
        // null id.
        row.add(rootId, "document_id");
        row.add(getContext().getString(title), "title");
        row.add(2 | 8, "flags");
    }

    @Override
    public Cursor queryDocument(String docId, String[] projection) throws FileNotFoundException {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : documentProjection);
        ParsedId parsed = parseDocumentId(docId);
        // Roots and buckets are both reported as folders. Only a root gets a title; a bucket is
        // named after its folder's last segment.
        if (parsed.id == null || parsed.type.endsWith("_bucket")) {
            DocumentCursor.RowBuilder row = result.newRow();
            row.add(docId, "document_id");
            row.add("vnd.android.document/directory", "mime_type");
            // A root is named, and shown in the address bar, by its title.
            String title = parsed.id == null ? getContext().getString(rootTitle(docId)) : null;
            row.add(parsed.id == null ? title : FilePathUtils.getFileName(parsed.id), "_display_name");
            row.add(parsed.id, "path");
            row.add(0, "flags");
            row.add(parsed.id == null ? title : ExternalStorageProvider.toDisplayPath(parsed.id), "display_path");
        } else {
            File file = new File(parsed.id);
            // A file id is checked against the disk; a missing file throws FileNotFoundException.
            if (!file.exists()) throw new FileNotFoundException(docId);
            NonMediaDocumentsProvider.includeFile(result, docId, file.getAbsolutePath(), file.getName(),
                    FileUtils.getMimeType(file), file.length(), file.lastModified(), false);
        }
        return result;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocId, String sortOrder, String[] projection) throws FileNotFoundException {
        return queryChildDocumentsWithExtras(parentDocId, projection, sortOrder, Collections.emptyMap());
    }

    @Override
    public Cursor queryChildDocumentsWithExtras(String parentDocId, String[] projection, String sortOrder, Map<String, String> queryArgs) throws FileNotFoundException {
        DocumentCursor result = new DocumentCursor(projection != null ? projection : documentProjection);
        ParsedId parsed = parseDocumentId(parentDocId);
        int mediaType = mediaType(parsed.type);
        // The whole index for the type is read on every listing and filtered below.
        List<FileInfo> files = queryFiles(mediaType);
        // Audio roots skip bucketing and list every audio file flat; bucket parents also take the
        // else branch.
        if (parsed.id == null && mediaType != 1) {
            // A root lists the folders that hold its files, with their file counts.
            Map<String, Integer> buckets = new LinkedHashMap<>();
            for (FileInfo file : files) {
                // Counts per parent folder in first-seen order. Three files in /DCIM/Camera and
                // one in /Pictures give two rows, with counts 3 and 1.
                Integer count = buckets.get(file.parentPath);
                buckets.put(file.parentPath, count == null ? 1 : count + 1);
            }
            String bucketType = mediaType == 3 ? "images_bucket" : "videos_bucket";
            for (Map.Entry<String, Integer> bucket : buckets.entrySet()) {
                DocumentCursor.RowBuilder row = result.newRow();
                row.add(bucketType + ":" + bucket.getKey(), "document_id");
                row.add(FilePathUtils.getFileName(bucket.getKey()), "_display_name");
                row.add("vnd.android.document/directory", "mime_type");
                row.add(bucket.getKey(), "path");
                row.add(0, "flags");
                row.add(new File(bucket.getKey()).lastModified(), "last_modified");
                row.add(FileUtils.formatItemCount(bucket.getValue()), "summary");
                row.add(ExternalStorageProvider.toDisplayPath(bucket.getKey()), "display_path");
            }
        } else {
            for (FileInfo file : files) {
                // A bucket keeps only files whose parent is exactly its folder, not files in
                // deeper folders; a root, with a null id, keeps every file.
                if (parsed.id != null && !parsed.id.equals(file.parentPath)) continue;
                NonMediaDocumentsProvider.includeFile(result, fileType(mediaType) + ":" + file.path, file.path,
                        file.name, file.mimeType, file.size, file.lastModified, false);
            }
        }
        result.setNotificationUri(getResolver(), DocumentUris.buildChildDocumentsUri(AUTHORITY, parentDocId));
        return result;
    }

    @Override
    public void deleteDocument(String docId) throws FileNotFoundException {
        File file = new File(parseDocumentId(docId).id);
        // File.delete removes only a file or an empty folder; any failure throws
        // IllegalStateException.
        if (!file.delete()) throw new IllegalStateException("Failed to delete " + file);
        getResolver().notifyChange(DocumentUris.buildRootsUri(AUTHORITY), null, false);
    }

    @Override
    public String renameDocument(String docId, String displayName) throws FileNotFoundException {
        ParsedId parsed = parseDocumentId(docId);
        File file = new File(parsed.id);
        File target = new File(file.getParentFile(), FileUtils.sanitizeFileName(displayName));
        if (target.exists() || !file.renameTo(target)) throw new IllegalStateException("Failed to rename " + file);
        getResolver().notifyChange(DocumentUris.buildRootsUri(AUTHORITY), null, false);
        // The new id keeps the old type prefix, followed by the renamed file's absolute path.
        return parsed.type + ":" + target.getAbsolutePath();
    }

    @Override
    public String getDocumentType(String docId) throws FileNotFoundException {
        ParsedId parsed = parseDocumentId(docId);
        // The same rule as queryDocument: roots and buckets are folders, and files are typed by
        // their path.
        if (parsed.id == null || parsed.type.endsWith("_bucket")) return "vnd.android.document/directory";
        return FileUtils.getMimeType(new File(parsed.id));
    }

    @Override
    public boolean isChildDocument(String parentDocId, String docId) {
        ParsedId parent = parseDocumentId(parentDocId);
        ParsedId child = parseDocumentId(docId);
        if (child.id == null) return false;
        // A child that is itself a root is never a child. Under a root, any id of the same media
        // type counts: "images_root" holds "image:/x/a.jpg" and "images_bucket:/x". Under a
        // bucket, the path must start with its folder plus "/", so "/x" holds "/x/a.jpg" but not
        // "/xy/a.jpg".
        return parent.id == null ? mediaType(parent.type) == mediaType(child.type) : child.id.startsWith(parent.id + "/");
    }

    @Override
    public ParcelFileDescriptor openDocument(String docId, String mode, CancellationSignal signal, Uri uri) throws FileNotFoundException {
        // The path after the type is opened directly, and parseMode turns the mode string into
        // open flags.
        return ParcelFileDescriptor.open(new File(parseDocumentId(docId).id), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public AssetFileDescriptor openDocumentThumbnail(String docId, Point size, CancellationSignal signal) throws FileNotFoundException {
        // The whole file is opened read-only; the requested size is not used.
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(new File(parseDocumentId(docId).id), ParcelFileDescriptor.MODE_READ_ONLY);
        return new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }
}
