/*
 * Holds a provider document's columns, filled from a cursor row by updateFromCursor, which every
 * factory ends in. fromCursor reads the current row, fromUri queries the URI and reads its first
 * row, and loadDocument, parseUri and fromPath wrap that to return null instead of throwing.
 * derivedUri is rebuilt from authority and id whenever both are known. The is* checks read
 * authority, id, MIME type and flags. Parcelling writes the fields in a fixed order that CREATOR
 * reads back.
 */
package model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenvevan.file.manager.FileApp;

import documents.DocumentUris;
import docids.DocumentIds;

import java.io.FileNotFoundException;

/**
 * One document of an app document provider, read from a provider cursor row (document_id,
 * mime_type, _display_name, _size, last_modified, flags, summary, icon, path, display_path).
 * Passed between screens as a Parcelable.
 */
public class DocumentInfo implements Parcelable {
    public static final String DIRECTORY_MIME = "vnd.android.document/directory";
    public static final String CLOUD_AUTHORITY = "com.zenvevan.file.manager.cloudstorage.documents";
    public static final String NETWORK_AUTHORITY = "com.zenvevan.file.manager.networkstorage.documents";

    public String authority;
    public String documentId;
    public String mimeType;
    public String displayName;
    public String displayPath;
    public String path;
    public String summary;
    /**
     * -1 means unknown, which is also what getCursorLong gives for a missing or unparsable value.
     */
    public long size = -1;
    public long lastModified = -1;
    public int flags;
    public int icon;
    /**
     * Built from authority and documentId; it is not parcelled, and CREATOR rebuilds it.
     */
    public Uri derivedUri;
    /**
     * The search and password fields are never read from a cursor; they are set directly and
     * survive only through parcelling.
     */
    public boolean forSearch;
    public String searchQuery;
    public String password;

    public DocumentInfo() {
    }

    public static DocumentInfo fromCursor(Cursor cursor) {
        DocumentInfo doc = new DocumentInfo();
        // This relies on the android:authority column the loaders add; without it, authority and
        // derivedUri stay null.
        doc.updateFromCursor(cursor, getCursorString(cursor, "android:authority"));
        return doc;
    }

    public static DocumentInfo fromCursor(Cursor cursor, String authority) {
        DocumentInfo doc = new DocumentInfo();
        doc.updateFromCursor(cursor, authority);
        return doc;
    }

    /** Queries the document behind the URI through the app's resolver; null when it is missing. */
    public static DocumentInfo fromUri(Uri uri) {
        // Goes through loadDocument, so a null URI or a missing document gives null and no
        // exception.
        return loadDocument(FileApp.getResolver(), uri);
    }

    public static DocumentInfo fromUri(Context context, Uri uri) throws FileNotFoundException {
        return fromUri(context.getContentResolver(), uri);
    }

    public static DocumentInfo fromUri(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        DocumentInfo doc = new DocumentInfo();
        doc.updateFromUri(resolver, uri);
        return doc;
    }

    /** Like fromUri, for a document URI made from a file path; null when it can't be read. */
    public static DocumentInfo fromPath(Uri uri) {
        // Same as fromUri(Uri): the argument must already be a document URI.
        return fromUri(uri);
    }

    /** Like fromUri, but answers null instead of throwing. */
    public static DocumentInfo loadDocument(ContentResolver resolver, Uri uri) {
        try {
            // A null URI returns null before any query is made.
            return uri == null ? null : fromUri(resolver, uri);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** Like loadDocument through the app's resolver. */
    public static DocumentInfo parseUri(Uri uri) {
        return loadDocument(FileApp.getResolver(), uri);
    }

    public final void updateFromUri(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            // Only the first row is read; a null or empty cursor counts as a missing document.
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException("Missing details for " + uri);
            }
            updateFromCursor(cursor, uri.getAuthority());
        } catch (FileNotFoundException e) {
            // Rethrown unchanged so its message is not wrapped twice.
            throw e;
        } catch (Throwable t) {
            // Any other failure, such as a SecurityException from the provider, becomes a
            // FileNotFoundException, so callers catch one type.
            throw new FileNotFoundException("Failed to query " + uri + ": " + t);
        } finally {
            // The cursor is closed on every path, including the rethrows.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Every field is overwritten: missing columns give null strings, -1 for size and date, and 0
     * for flags and icon.
     */
    public final void updateFromCursor(Cursor cursor, String authority) {
        this.authority = authority;
        documentId = getCursorString(cursor, "document_id");
        mimeType = getCursorString(cursor, "mime_type");
        displayName = getCursorString(cursor, "_display_name");
        lastModified = getCursorLong(cursor, "last_modified");
        flags = getCursorInt(cursor, "flags");
        summary = getCursorString(cursor, "summary");
        size = getCursorLong(cursor, "_size");
        icon = getCursorInt(cursor, "icon");
        path = getCursorString(cursor, "path");
        displayPath = getCursorString(cursor, "display_path");
        // Left null unless both parts are known, so a row without document_id has no URI.
        derivedUri = authority == null || documentId == null ? null
                : DocumentUris.buildDocumentUri(authority, documentId);
    }

    public boolean isDirectory() {
        return DIRECTORY_MIME.equals(mimeType);
    }

    public boolean isCloud() {
        return CLOUD_AUTHORITY.equals(authority);
    }

    /** Documents inside an archive carry the archive separator '\0' in their id. */
    public boolean isInArchive() {
        // A null id is never in an archive.
        return documentId != null && documentId.indexOf('\0') >= 0;
    }

    public boolean isReadOnly() {
        // Read-only depends on archive membership alone; the flags are not checked.
        return isInArchive();
    }

    public boolean isRemote() {
        return !isLocal();
    }

    public boolean isLocal() {
        // A null authority counts as local, since it matches neither the cloud nor the network
        // authority.
        return !isCloud() && !NETWORK_AUTHORITY.equals(authority);
    }

    /** Flag 2 writes a file, flag 8 creates inside a folder. */
    public boolean isWriteSupported() {
        // Flags 2 or 10 qualify; flags 4 does not.
        return (flags & (2 | 8)) != 0;
    }

    public boolean canCompress() {
        // A filesystem path is required, so a local document without one cannot be compressed.
        return isLocal() && !isInArchive() && path != null;
    }

    /** The top folder of its root, e.g. "primary:" or "smb_host_445_user:/". */
    public boolean isRootDoc() {
        // A null id is never a root.
        return documentId != null && DocumentIds.getParentId(documentId) == null;
    }

    public static String getCursorString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column gives null; the value is read as text whatever its stored type.
        return index != -1 ? cursor.getString(index) : null;
    }

    public static long getCursorLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index == -1) {
            return -1;
        }
        // The value is read as text and then parsed, so "42" gives 42, while "abc", null or a
        // missing column give -1.
        String value = cursor.getString(index);
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int getCursorInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column gives 0.
        return index != -1 ? cursor.getInt(index) : 0;
    }

    /**
     * Aliases of the getCursor helpers, with the same results.
     */
    public static String getString(Cursor cursor, String column) {
        return getCursorString(cursor, column);
    }

    public static long getLong(Cursor cursor, String column) {
        return getCursorLong(cursor, column);
    }

    public static int getInt(Cursor cursor, String column) {
        return getCursorInt(cursor, column);
    }

    @Override
    public String toString() {
        // Only the id, name and authority are included; path and password are left out.
        return "Document{docId=" + documentId + ", name=" + displayName + ", authority=" + authority + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        // The order here must match CREATOR field by field; changing one side alone misreads every
        // later field.
        dest.writeString(authority);
        dest.writeString(documentId);
        dest.writeString(mimeType);
        dest.writeString(displayName);
        dest.writeString(displayPath);
        dest.writeString(path);
        dest.writeString(summary);
        dest.writeLong(size);
        dest.writeLong(lastModified);
        dest.writeInt(flags);
        dest.writeInt(icon);
        // The boolean travels as an int, 1 for true.
        dest.writeInt(forSearch ? 1 : 0);
        dest.writeString(searchQuery);
        dest.writeString(password);
    }

    public static final Creator<DocumentInfo> CREATOR = new Creator<DocumentInfo>() {
        @Override
        public DocumentInfo createFromParcel(Parcel in) {
            DocumentInfo doc = new DocumentInfo();
            doc.authority = in.readString();
            doc.documentId = in.readString();
            doc.mimeType = in.readString();
            doc.displayName = in.readString();
            doc.displayPath = in.readString();
            doc.path = in.readString();
            doc.summary = in.readString();
            doc.size = in.readLong();
            doc.lastModified = in.readLong();
            doc.flags = in.readInt();
            doc.icon = in.readInt();
            doc.forSearch = in.readInt() != 0;
            doc.searchQuery = in.readString();
            doc.password = in.readString();
            // derivedUri is recomputed instead of parcelled, so it always matches the authority
            // and id just read.
            if (doc.authority != null && doc.documentId != null) {
                doc.derivedUri = DocumentUris.buildDocumentUri(doc.authority, doc.documentId);
            }
            return doc;
        }

        @Override
        public DocumentInfo[] newArray(int size) {
            return new DocumentInfo[size];
        }
    };
}
