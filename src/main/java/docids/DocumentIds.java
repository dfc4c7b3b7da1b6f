/*
 * Provider base class that decodes each incoming URI or call name and hands the work to an
 * overridable per-operation method. Most of those methods throw UnsupportedOperationException
 * until a subclass overrides them. Every entry point (query, getType, openFile,
 * openTypedAssetFile, call) first records the URI's authority, which getAuthority and
 * getDocumentUri then read. Queries answer cursors; calls answer a Bundle holding a document URI,
 * where a null URI means failure. The static helpers parse "rootId:path" ids and open resolver
 * streams at an offset.
 */
package docids;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import storage.DocumentFile;
import app.files.CopyCallback;
import app.util.OpenResult;

import archive.CompressFormat;
import archive.CompressLevel;

import documents.DocumentUris;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class of the app's document providers. It answers the document URIs that DocumentUris
 * builds (content://authority/root, /root/ID/search, /root/ID/recent, /document/ID,
 * /document/ID/children) and the calls it sends (create, rename, delete, copy, move, compress,
 * uncompress) by handing them to the overridable methods below, whose defaults refuse. It also
 * holds the document id helpers: an id is "rootId:path".
 */
public abstract class DocumentIds extends ContentProvider {
    /**
     * Static, so one counter is shared by every provider instance in the process. Its atomic
     * operations need no lock.
     */
    public static final AtomicInteger counter = new AtomicInteger();

    /** The part before the first ':' of a document id. */
    public static String getRootId(String documentId) {
        if (documentId == null) {
            return null;
        }
        int split = documentId.indexOf(':');
        // An id without ':' is taken whole as the root id. Both "primary" and "primary:DCIM/a.jpg"
        // give "primary".
        return split < 0 ? documentId : documentId.substring(0, split);
    }

    public static String rootIdOf(String documentId) {
        return getRootId(documentId);
    }

    /** The id of the parent folder, or null for the top folder of a root. */
    public static String getParentId(String documentId) {
        if (documentId == null) {
            return null;
        }
        int split = documentId.indexOf(':');
        // An id without ':' has no path part, so it counts as a root's top folder.
        if (split < 0) {
            return null;
        }
        String path = documentId.substring(split + 1);
        // Trailing slashes are dropped, so "primary:DCIM/" has the same parent as "primary:DCIM".
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.isEmpty()) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        // For "primary:DCIM/Camera/a.jpg" the path is "DCIM/Camera/a.jpg" and its last slash is at
        // 11, giving "primary:DCIM/Camera". "primary:DCIM" has no slash and gives "primary:". For
        // "primary:/a" the slash sits at 0, and Math.max keeps one character, giving "primary:/".
        return documentId.substring(0, split + 1) + (slash < 0 ? "" : path.substring(0, Math.max(slash, 1)));
    }

    /** Hidden documents are those whose name starts with a dot. */
    public static boolean isHidden(String documentId) {
        if (documentId == null) {
            return false;
        }
        // The name is what follows the last '/', or the ':' when there is no '/'. With neither,
        // lastIndexOf gives -1 and the whole id is the name. For example, "primary:.nomedia"
        // yields ".nomedia".
        String name = documentId.substring(documentId.lastIndexOf(documentId.lastIndexOf('/') >= 0 ? '/' : ':') + 1);
        return name.startsWith(".");
    }

    /** Whether the id names the top folder of a root ("rootId" or "rootId:"). */
    public static boolean isRootDocId(String documentId) {
        // Also true for null and for "rootId:/", whose path is empty once trailing slashes are
        // stripped.
        return getParentId(documentId) == null;
    }

    /** Opens the document for writing: from its start (truncated) at offset 0, else appending. */
    public static java.io.OutputStream openOutputStream(Uri uri, long offset) throws IOException {
        // Only the sign of offset matters: any positive value opens in "wa" (append) mode, while
        // zero or below opens in "wt" mode, which truncates.
        java.io.OutputStream stream = com.zenvevan.file.manager.FileApp.getResolver().openOutputStream(uri, offset > 0 ? "wa" : "wt");
        // The resolver may answer null instead of throwing, so that case becomes a
        // FileNotFoundException.
        if (stream == null) {
            throw new FileNotFoundException("Can't open " + uri);
        }
        return stream;
    }

    /** Opens the document for reading and skips to the given offset. */
    public static InputStream openInputStream(Uri uri, long firstByte) throws IOException {
        InputStream stream = com.zenvevan.file.manager.FileApp.getResolver().openInputStream(uri);
        if (stream == null) {
            throw new FileNotFoundException("Can't open " + uri);
        }
        long skipped = 0;
        // skip may move fewer bytes than asked, so it is repeated. A step of 0 or less, as at end
        // of stream, stops the loop without error, leaving the stream wherever skipping ended.
        while (skipped < firstByte) {
            long step = stream.skip(firstByte - skipped);
            if (step <= 0) {
                break;
            }
            skipped += step;
        }
        return stream;
    }

    /** Opens the output stream of a copy target; the caller copies the bytes itself. */
    public static OpenResult openTargetStream(DocumentFile source, long length, Uri target, CopyCallback callback)
            throws FileNotFoundException {
        // done is false because no bytes are copied here. value carries the open output stream for
        // the caller to write into.
        OpenResult result = new OpenResult();
        result.done = false;
        result.value = com.zenvevan.file.manager.FileApp.getResolver().openOutputStream(target, "w");
        return result;
    }

    public ContentResolver getResolver() {
        return getContext().getContentResolver();
    }

    public Context getAppContext() {
        return getContext().getApplicationContext();
    }

    /**
     * Default does nothing; subclasses with roots fill this in.
     */
    public void loadRoots() {
    }

    /**
     * This and the other defaults below throw UnsupportedOperationException. query() does not
     * catch it, so it reaches the caller instead of becoming a null cursor.
     */
    public Cursor queryRoots(String[] projection) throws FileNotFoundException {
        throw new UnsupportedOperationException("Roots not supported");
    }

    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        throw new UnsupportedOperationException("Query not supported");
    }

    public Cursor queryDocumentInfo(String documentId, String[] projection) throws FileNotFoundException {
        return queryDocument(documentId, projection);
    }

    /**
     * The extras are dropped by default, so a subclass that overrides only queryDocument still
     * answers document URIs.
     */
    public Cursor queryDocumentWithExtras(String documentId, Map<String, String> queryArgs, String[] projection)
            throws FileNotFoundException {
        return queryDocument(documentId, projection);
    }

    public Cursor queryChildDocuments(String parentDocumentId, String sortOrder, String[] projection)
            throws FileNotFoundException {
        throw new UnsupportedOperationException("Children not supported");
    }

    /**
     * The parameter order differs from queryChildDocuments (projection before sortOrder), so the
     * call below swaps them back.
     */
    public Cursor queryChildDocumentsWithExtras(String parentDocumentId, String[] projection, String sortOrder,
            Map<String, String> queryArgs) throws FileNotFoundException {
        return queryChildDocuments(parentDocumentId, sortOrder, projection);
    }

    public Cursor querySearchDocuments(String rootId, String query, String[] projection) throws FileNotFoundException {
        throw new UnsupportedOperationException("Search not supported");
    }

    public Cursor queryRecentDocuments(String rootId, String[] projection) throws FileNotFoundException {
        throw new UnsupportedOperationException("Recent not supported");
    }

    public String createDocument(String parentDocumentId, String mimeType, String displayName)
            throws FileNotFoundException {
        throw new UnsupportedOperationException("Create not supported");
    }

    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        throw new UnsupportedOperationException("Rename not supported");
    }

    public void deleteDocument(String documentId) throws FileNotFoundException {
        throw new UnsupportedOperationException("Delete not supported");
    }

    public String copyDocument(String sourceDocumentId, String targetParentDocumentId) throws FileNotFoundException {
        throw new UnsupportedOperationException("Copy not supported");
    }

    public String moveDocument(String sourceDocumentId, String targetParentDocumentId) throws FileNotFoundException {
        throw new UnsupportedOperationException("Move not supported");
    }

    public boolean compressDocuments(String parentDocumentId, List<String> documentIds, CompressFormat format,
            String name, String path, CompressLevel level, String password) throws FileNotFoundException {
        throw new UnsupportedOperationException("Compress not supported");
    }

    public boolean uncompressDocument(String documentId, String password, Uri target) throws FileNotFoundException {
        throw new UnsupportedOperationException("Uncompress not supported");
    }

    public String getDocumentType(String documentId) throws FileNotFoundException {
        // A missing row or missing mime_type column answers null. The cursor is closed in finally
        // even when reading throws.
        Cursor cursor = queryDocument(documentId, null);
        try {
            int column = cursor.getColumnIndex("mime_type");
            return cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }

    public Uri getDocumentUri(String documentId) throws FileNotFoundException {
        // Uses the authority recorded by the latest query, getType, open or call. Before any of
        // those, it is null.
        return DocumentUris.buildDocumentUri(getAuthority(), documentId);
    }

    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return false;
    }

    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal, Uri uri)
            throws FileNotFoundException {
        throw new UnsupportedOperationException("Open not supported");
    }

    public AssetFileDescriptor openDocumentThumbnail(String documentId, Point sizeHint, CancellationSignal signal)
            throws FileNotFoundException {
        throw new UnsupportedOperationException("Thumbnails not supported");
    }

    /** The authority this provider was registered under, read from its last URI. */
    public String getAuthority() {
        // Overwritten by every entry point with the authority of the URI that entry point was
        // given.
        return authority;
    }

    private String authority;

    private static Map<String, String> queryArgs(Uri uri) {
        Map<String, String> args = new HashMap<>();
        // getQueryParameter answers the first value, so a repeated parameter name keeps only its
        // first value.
        for (String name : uri.getQueryParameterNames()) {
            args.put(name, uri.getQueryParameter(name));
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Recorded before dispatch, so handlers that call getAuthority or getDocumentUri see this
        // URI's authority.
        authority = uri.getAuthority();
        List<String> segments = uri.getPathSegments();
        try {
            // "root" alone lists roots, "root/ID/search?query=Q" searches and "root/ID/recent"
            // lists recents. "root/ID" with nothing after it falls through to the exception below.
            if (segments.size() >= 1 && "root".equals(segments.get(0))) {
                if (segments.size() == 1) {
                    return queryRoots(projection);
                }
                if (segments.size() >= 3 && "search".equals(segments.get(2))) {
                    return querySearchDocuments(segments.get(1), uri.getQueryParameter("query"), projection);
                }
                if (segments.size() >= 3 && "recent".equals(segments.get(2))) {
                    return queryRecentDocuments(segments.get(1), projection);
                }
            } else if (segments.size() >= 2 && "document".equals(segments.get(0))) {
                if (segments.size() >= 3 && "children".equals(segments.get(2))) {
                    return queryChildDocumentsWithExtras(segments.get(1), projection, sortOrder, queryArgs(uri));
                }
                return queryDocumentWithExtras(segments.get(1), queryArgs(uri), projection);
            }
        } catch (FileNotFoundException e) {
            // A FileNotFoundException from a handler turns into a null cursor. Other exceptions
            // propagate.
            return null;
        }
        // Reached by any path the branches above did not answer.
        throw new UnsupportedOperationException("Unsupported Uri " + uri);
    }

    @Override
    public String getType(Uri uri) {
        authority = uri.getAuthority();
        List<String> segments = uri.getPathSegments();
        try {
            // Only a plain "document/ID" URI has a type, so a children URI answers null.
            if (segments.size() == 2 && "document".equals(segments.get(0))) {
                return getDocumentType(segments.get(1));
            }
        } catch (FileNotFoundException e) {
            return null;
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        authority = uri.getAuthority();
        // This form has no cancellation signal, so openDocument receives null.
        return openDocument(DocumentUris.getDocumentId(uri), mode, null, uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        authority = uri.getAuthority();
        return openDocument(DocumentUris.getDocumentId(uri), mode, signal, uri);
    }

    /** A "android.content.extra.SIZE" option asks for a thumbnail instead of the document. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts,
            CancellationSignal signal) throws FileNotFoundException {
        authority = uri.getAuthority();
        if (opts != null && opts.containsKey("android.content.extra.SIZE")) {
            Point size = opts.getParcelable("android.content.extra.SIZE");
            return openDocumentThumbnail(DocumentUris.getDocumentId(uri), size,
                    signal != null ? signal : new CancellationSignal());
        }
        // Without a size option, the base ContentProvider behaviour applies.
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Calls without extras, or whose name lacks the app prefix, are left to the base class.
        if (extras == null || !method.startsWith(DocumentUris.METHOD_PREFIX)) {
            return super.call(method, arg, extras);
        }
        // EXTRA_URI is the document the call acts on. EXTRA_TARGET_URI is the destination folder
        // for copy, move and uncompress.
        Uri uri = extras.getParcelable(DocumentUris.EXTRA_URI);
        Uri target = extras.getParcelable(DocumentUris.EXTRA_TARGET_URI);
        authority = uri.getAuthority();
        String documentId = DocumentUris.getDocumentId(uri);
        Bundle out = new Bundle();
        try {
            String resultId = null;
            switch (method) {
                case DocumentUris.METHOD_CREATE:
                    resultId = createDocument(documentId, extras.getString("mime_type"), extras.getString("_display_name"));
                    break;
                case DocumentUris.METHOD_RENAME:
                    resultId = renameDocument(documentId, extras.getString("_display_name"));
                    break;
                case DocumentUris.METHOD_DELETE:
                    deleteDocument(documentId);
                    // Delete answers its own id, so the caller sees a non-null URI as success.
                    resultId = documentId;
                    break;
                case DocumentUris.METHOD_COPY:
                case DocumentUris.METHOD_MOVE: {
                    boolean move = DocumentUris.METHOD_MOVE.equals(method);
                    if (!authority.equals(target.getAuthority())) {
                        // Across providers the bytes go through the resolver, then a move drops
                        // the source.
                        Uri copied = DocumentUris.copyDocument(uri, target);
                        // The source is deleted only after the copy returned a URI, so a failed
                        // cross-provider move leaves the source in place.
                        if (copied != null && move) {
                            deleteDocument(documentId);
                        }
                        out.putParcelable(DocumentUris.EXTRA_URI, copied);
                        // Returns early because the copy's URI already belongs to the target's
                        // provider, not to this authority.
                        return out;
                    }
                    String targetId = DocumentUris.getDocumentId(target);
                    // Within one provider the ids go straight to moveDocument or copyDocument, and
                    // the id they return is wrapped with this authority.
                    resultId = move ? moveDocument(documentId, targetId) : copyDocument(documentId, targetId);
                    break;
                }
                case DocumentUris.METHOD_COMPRESS: {
                    ArrayList<String> ids = extras.getStringArrayList("document_ids");
                    boolean done = compressDocuments(documentId, ids,
                            (CompressFormat) extras.getSerializable("format"), extras.getString("_display_name"),
                            extras.getString("path"), (CompressLevel) extras.getSerializable("level"),
                            extras.getString("password"));
                    // Success answers the parent folder's own id, so callers only check for a
                    // non-null URI.
                    resultId = done ? documentId : null;
                    break;
                }
                case DocumentUris.METHOD_UNCOMPRESS:
                    // Uncompress also answers the archive's own id on success, and null otherwise.
                    resultId = uncompressDocument(documentId, extras.getString("password"), target)
                            ? documentId : null;
                    break;
                default:
                    // An app-prefixed name that matches no operation is still left to the base
                    // class.
                    return super.call(method, arg, extras);
            }
            out.putParcelable(DocumentUris.EXTRA_URI,
                    resultId == null ? null : DocumentUris.buildDocumentUri(authority, resultId));
        } catch (Exception e) {
            // A failed operation answers no URI.
            out.putParcelable(DocumentUris.EXTRA_URI, null);
        }
        return out;
    }

    /**
     * Writes through insert, update and delete are refused; changes reach the provider through
     * call() instead.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }
}
