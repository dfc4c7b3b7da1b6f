/*
 * Static helpers whose URI shapes and call names match what DocumentIds.query and DocumentIds.call
 * decode, so both sides must change together. Each operation packs its arguments into a Bundle,
 * turns URIs into plain document URIs, and sends an app-prefixed call through the resolver. The
 * answer is the result document's URI; a null URI or any exception means failure. The copyDocument
 * without a resolver parameter is the path DocumentIds takes between providers. It recreates the
 * tree with createDocument calls and streams each file's bytes.
 */
package documents;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import archive.CompressFormat;
import archive.CompressLevel;

import com.zenvevan.file.manager.FileApp;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and reads the URIs of the app's document providers (content://authority/root,
 * /root/ID, /root/ID/search, /document/ID, /document/ID/children), and asks a provider to create,
 * rename, delete, copy, move, compress or uncompress documents through a resolver call that the
 * provider base class DocumentIds answers.
 */
public final class DocumentUris {
    /**
     * Every operation name starts with this, which is how DocumentIds.call tells them apart from
     * other calls.
     */
    public static final String METHOD_PREFIX = "app:";
    public static final String METHOD_CREATE = "app:createDocument";
    public static final String METHOD_RENAME = "app:renameDocument";
    public static final String METHOD_DELETE = "app:deleteDocument";
    public static final String METHOD_COPY = "app:copyDocument";
    public static final String METHOD_MOVE = "app:moveDocument";
    public static final String METHOD_COMPRESS = "app:compress";
    public static final String METHOD_UNCOMPRESS = "app:uncompress";
    public static final String EXTRA_URI = "uri";
    public static final String EXTRA_TARGET_URI = "android.content.extra.TARGET_URI";

    private DocumentUris() {
    }

    public static Uri buildAuthorityUri(String authority) {
        return new Uri.Builder().scheme("content").authority(authority).build();
    }

    public static Uri buildRootsUri(String authority) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath("root").build();
    }

    public static Uri buildRootUri(String authority, String rootId) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath("root")
                .appendPath(rootId).build();
    }

    public static Uri buildRecentsUri(String authority, String rootId) {
        return buildRootUri(authority, rootId).buildUpon().appendPath("recent").build();
    }

    public static Uri buildSearchUri(String authority, String rootId, String query) {
        // The search text travels as the "query" parameter, which DocumentIds.query reads back.
        return buildRootUri(authority, rootId).buildUpon().appendPath("search")
                .appendQueryParameter("query", query).build();
    }

    public static Uri buildDocumentUri(String authority, String documentId) {
        // appendPath encodes the id, so "primary:DCIM/a" stays one segment with ':' and '/'
        // escaped, and getPathSegments decodes it back.
        return new Uri.Builder().scheme("content").authority(authority).appendPath("document")
                .appendPath(documentId).build();
    }

    public static Uri build(String authority, String documentId) {
        return buildDocumentUri(authority, documentId);
    }

    public static Uri buildChildDocumentsUri(String authority, String parentDocumentId) {
        return buildDocumentUri(authority, parentDocumentId).buildUpon().appendPath("children").build();
    }

    /** The listing URI of a folder, as a directory load queries it. */
    public static Uri buildUri(String authority, String documentId) {
        // Unlike buildUri(DocumentInfo), this overload gives the children URI, not the document
        // URI.
        return buildChildDocumentsUri(authority, documentId);
    }

    /** The document URI of a document. */
    public static Uri buildUri(model.DocumentInfo doc) {
        return getDocumentUri(doc);
    }

    public static Uri getDocumentUri(model.DocumentInfo doc) {
        if (doc == null || doc.authority == null || doc.documentId == null) {
            // A document without an authority or id falls back to its derivedUri. A null document
            // answers null.
            return doc == null ? null : doc.derivedUri;
        }
        return buildDocumentUri(doc.authority, doc.documentId);
    }

    /** The plain document URI behind any document, children or search URI of a document. */
    public static Uri toDocumentUri(Uri uri) {
        String documentId = getDocumentId(uri);
        return documentId == null ? uri : buildDocumentUri(uri.getAuthority(), documentId);
    }

    public static String getDocumentId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 2 && "document".equals(segments.get(0)) ? segments.get(1) : null;
    }

    public static String getRootId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 2 && "root".equals(segments.get(0)) ? segments.get(1) : null;
    }

    public static boolean exists(ContentResolver resolver, Uri uri) {
        // Any failure, including a provider that throws, counts as not existing. Only one column
        // is asked for, since just the row count matters.
        try (Cursor cursor = resolver.query(toDocumentUri(uri), new String[]{"document_id"}, null, null, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static Uri callForUri(ContentResolver resolver, Uri uri, String method, Bundle extras) {
        // DocumentIds.call reads the document from this extra, not from the URI the call is sent
        // to.
        extras.putParcelable(EXTRA_URI, uri);
        try {
            // The call goes to the provider that owns uri. Any exception, or a missing answer,
            // becomes null.
            Bundle out = resolver.call(uri, method, null, extras);
            return out == null ? null : (Uri) out.getParcelable(EXTRA_URI);
        } catch (Exception e) {
            return null;
        }
    }

    public static Uri createDocument(ContentResolver resolver, Uri parentUri, String mimeType, String displayName) {
        Bundle extras = new Bundle();
        extras.putString("mime_type", mimeType);
        extras.putString("_display_name", displayName);
        // The parent is normalized, so a folder's children URI works as well as its document URI.
        return callForUri(resolver, toDocumentUri(parentUri), METHOD_CREATE, extras);
    }

    public static Uri renameDocument(ContentResolver resolver, Uri uri, String displayName) {
        Bundle extras = new Bundle();
        extras.putString("_display_name", displayName);
        return callForUri(resolver, toDocumentUri(uri), METHOD_RENAME, extras);
    }

    public static boolean deleteDocument(ContentResolver resolver, Uri uri) {
        // Success is any non-null answer; DocumentIds answers the deleted document's own URI.
        return callForUri(resolver, toDocumentUri(uri), METHOD_DELETE, new Bundle()) != null;
    }

    public static Uri copyDocument(ContentResolver resolver, Uri sourceUri, Uri targetParentUri) {
        Bundle extras = new Bundle();
        // The target is normalized here, and DocumentIds.call compares its authority with the
        // source's.
        extras.putParcelable(EXTRA_TARGET_URI, toDocumentUri(targetParentUri));
        return callForUri(resolver, toDocumentUri(sourceUri), METHOD_COPY, extras);
    }

    public static Uri moveDocument(ContentResolver resolver, Uri sourceUri, Uri targetParentUri) {
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_TARGET_URI, toDocumentUri(targetParentUri));
        return callForUri(resolver, toDocumentUri(sourceUri), METHOD_MOVE, extras);
    }

    /**
     * Copies a document (a folder with everything in it) into a folder of any provider through
     * the resolver's streams; answers the new document's URI, or null when anything failed.
     */
    public static Uri copyDocument(Uri sourceUri, Uri targetParentUri) throws Exception {
        ContentResolver resolver = FileApp.getResolver();
        model.DocumentInfo source = model.DocumentInfo.fromUri(resolver, toDocumentUri(sourceUri));
        // The new document is made through the target folder's provider, so this works across
        // providers.
        Uri created = createDocument(resolver, targetParentUri, source.mimeType, source.displayName);
        if (created == null) {
            return null;
        }
        if (source.isDirectory()) {
            ArrayList<Uri> children = new ArrayList<>();
            // Child ids are all collected, and the cursor is closed, before any recursion, so no
            // cursor stays open during a deep copy.
            try (Cursor cursor = resolver.query(buildChildDocumentsUri(source.authority, source.documentId),
                    new String[]{"document_id"}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    children.add(buildDocumentUri(source.authority, cursor.getString(0)));
                }
            }
            for (Uri child : children) {
                // The first failing child aborts the whole copy with null. Documents created so
                // far are not removed.
                if (copyDocument(child, created) == null) {
                    return null;
                }
            }
            return created;
        }
        // Bytes are read from the source's derivedUri and written to the new document in "w" mode.
        try (InputStream in = resolver.openInputStream(source.derivedUri);
             OutputStream out = resolver.openOutputStream(created, "w")) {
            // A stream that cannot be opened answers null, although the document was already
            // created.
            if (in == null || out == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
        return created;
    }

    /**
     * Asks the provider of the parent folder to pack the documents into an archive, encrypted
     * with the password when one is given.
     */
    public static boolean compress(ContentResolver resolver, Uri parentUri, ArrayList<String> documentIds,
            CompressFormat format, String name, String path, CompressLevel level, String password) {
        Bundle extras = new Bundle();
        extras.putStringArrayList("document_ids", documentIds);
        extras.putSerializable("format", format);
        extras.putString("_display_name", name);
        extras.putString("path", path);
        extras.putSerializable("level", level);
        extras.putString("password", password);
        // DocumentIds answers the parent folder's URI on success, so any non-null answer counts as
        // done.
        return callForUri(resolver, toDocumentUri(parentUri), METHOD_COMPRESS, extras) != null;
    }

    /** Asks the archive's provider to unpack it (with its password, if any) into the target folder. */
    public static boolean uncompress(ContentResolver resolver, Uri archiveUri, String password, Uri targetUri) {
        Bundle extras = new Bundle();
        extras.putString("password", password);
        // Unlike copy and move, the target URI is passed as given, without turning it into a
        // document URI first.
        extras.putParcelable(EXTRA_TARGET_URI, targetUri);
        return callForUri(resolver, toDocumentUri(archiveUri), METHOD_UNCOMPRESS, extras) != null;
    }
}
