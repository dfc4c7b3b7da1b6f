/*
 * Wraps one Uri, fixed at construction, for SubDocumentUris to read.
 */
package uris;

import android.net.Uri;

/**
 * A document URI whose query may name a document nested inside it.
 */
public final class UriSource {
    public final Uri uri;

    public UriSource(Uri uri) {
        this.uri = uri;
    }
}
