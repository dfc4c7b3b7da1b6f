/*
 * Writes a nested path into a URI's sub_document parameter, and reads it back from the URI that a
 * UriSource wraps.
 */
package uris;

import android.net.Uri;

/**
 * Carries the path of a document inside another (an entry inside an archive) as a query
 * parameter of a document URI.
 */
public final class SubDocumentUris {
    public static final String PARAMETER = "sub_document";

    public static String getSubDocument(UriSource source) {
        return source.uri.getQueryParameter(PARAMETER);
    }

    /** encoded tells that path is already URI-encoded. */
    public static Uri appendSubDocument(Uri uri, String path, boolean encoded) {
        if (path == null) return uri;
        Uri.Builder builder = uri.buildUpon();
        // encodedQuery replaces any existing query with this one raw parameter, while
        // appendQueryParameter encodes path and keeps the query already there.
        return encoded ? builder.encodedQuery(PARAMETER + "=" + path).build()
                : builder.appendQueryParameter(PARAMETER, path).build();
    }
}
