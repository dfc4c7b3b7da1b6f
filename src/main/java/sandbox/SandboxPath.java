/*
 * Names the app-private folder that a document lies in, as the storage volume and relative path of
 * the tree that a folder grant must cover.
 */
package sandbox;

import android.provider.DocumentsContract;

/**
 * The app-private folder (Android/data/<package> or Android/obb/<package>) that a document lies
 * in, named as the storage tree whose grant opens it.
 */
public final class SandboxPath {
    public final String volume;
    public final String relativePath;

    public SandboxPath(String volume, String relativePath) {
        this.volume = volume;
        this.relativePath = relativePath;
    }

    /** The tree URI of this folder on the system's external storage provider. */
    public String getUriString() {
        // For example, volume "primary" and path "Android/data/pkg" give the tree URI of document
        // "primary:Android/data/pkg" on the system's external storage provider.
        return DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents",
                volume + ":" + relativePath).toString();
    }
}
