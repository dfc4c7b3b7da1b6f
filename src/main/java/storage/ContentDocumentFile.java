/*
 * Wraps one document URI and answers every property with a fresh one-column query to the content
 * resolver, so each call reflects the provider's current state and costs one query. Changes go
 * through DocumentsContract: deleting, creating a child under this document and listing children,
 * which keep this object as their parent. Failures are caught and turned into null, 0, false or a
 * shorter list instead of being thrown.
 */
package storage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.util.ArrayList;
import java.util.Map;

/**
 * A document of a documents provider, read and changed through DocumentsContract calls on its URI.
 */
public final class ContentDocumentFile extends DocumentFile {
    private final Context context;
    private Uri uri;

    public ContentDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    private String queryString(String column) {
        // A null cursor, an empty result, a null column value or any exception all give null,
        // which the property methods read as absent.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return c != null && c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private long queryLong(String column) {
        String value = queryString(column);
        try {
            // Numbers arrive through getString. A missing or non-numeric value reads as 0, so an
            // unknown size or time looks the same as zero.
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getName() {
        return queryString(Document.COLUMN_DISPLAY_NAME);
    }

    @Override
    public String getType() {
        String type = queryString(Document.COLUMN_MIME_TYPE);
        // Folders give null, so a non-null type is always a file's MIME type.
        return Document.MIME_TYPE_DIR.equals(type) ? null : type;
    }

    @Override
    public boolean isDirectory() {
        return Document.MIME_TYPE_DIR.equals(queryString(Document.COLUMN_MIME_TYPE));
    }

    @Override
    public boolean isFile() {
        String type = queryString(Document.COLUMN_MIME_TYPE);
        // A document whose type query fails counts as neither a file nor a folder.
        return type != null && !Document.MIME_TYPE_DIR.equals(type);
    }

    @Override
    public long lastModified() {
        return queryLong(Document.COLUMN_LAST_MODIFIED);
    }

    @Override
    public long length() {
        return queryLong(Document.COLUMN_SIZE);
    }

    @Override
    public boolean exists() {
        // A row with a document id is the test; any failure to query counts as missing.
        return queryString(Document.COLUMN_DOCUMENT_ID) != null;
    }

    @Override
    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        try {
            Uri created = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
            // The URI from the provider becomes a child whose parent is this folder. A null URI or
            // any exception gives null.
            return created == null ? null : new ContentDocumentFile(this, context, created);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public DocumentFile createDirectory(String displayName) {
        return createFile(Document.MIME_TYPE_DIR, displayName);
    }

    @Override
    public DocumentFile[] listFiles(Map<String, String> params) {
        ContentResolver resolver = context.getContentResolver();
        // A document reached through a picked folder tree keeps the tree (and its grant) in the
        // addresses; a plain document URI has no tree to keep.
        boolean tree = uri.getPathSegments().size() >= 2 && "tree".equals(uri.getPathSegments().get(0));
        // For a tree URI this is the id after the document segment, which is the folder being
        // listed and not the tree's root.
        String parentId = DocumentsContract.getDocumentId(uri);
        Uri.Builder builder = (tree ? DocumentsContract.buildChildDocumentsUriUsingTree(uri, parentId)
                : DocumentsContract.buildChildDocumentsUri(uri.getAuthority(), parentId)).buildUpon();
        // Extra parameters ride on the children URI, where the provider can read them. An empty
        // map leaves the URI as built.
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        ArrayList<DocumentFile> children = new ArrayList<>();
        try (Cursor c = resolver.query(builder.build(), new String[]{Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                // Each child URI is built the same way as this one, tree or plain, so listed
                // children can be listed in turn.
                children.add(new ContentDocumentFile(this, context,
                        tree ? DocumentsContract.buildDocumentUriUsingTree(uri, c.getString(0))
                                : DocumentsContract.buildDocumentUri(uri.getAuthority(), c.getString(0))));
            }
        } catch (Exception e) {
            // Children read before a failure are still returned.
            e.printStackTrace();
        }
        return children.toArray(new DocumentFile[0]);
    }
}
