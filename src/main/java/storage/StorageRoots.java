/*
 * Builds the list of storage root paths once, when the class is first used. StorageRoot.path comes
 * first, then the volume root above each of the app's external files folders.
 */
package storage;

import android.content.Context;

import com.zenvevan.file.manager.FileApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files2.StorageRoot;

/** The root paths of the device's storage volumes: the primary one first, then removable ones. */
public final class StorageRoots {
    public static final List<String> paths = load();

    private StorageRoots() {
    }

    private static List<String> load() {
        ArrayList<String> roots = new ArrayList<>();
        roots.add(StorageRoot.path);
        Context context = FileApp.instance;
        // If the application instance is not set when the class loads, only the first root is ever
        // listed, since the list is never rebuilt.
        File[] appDirs = context == null ? new File[0] : context.getExternalFilesDirs(null);
        for (File dir : appDirs) {
            if (dir == null) continue;
            // An app folder is "<root>/Android/data/<package>/files"; the volume root is above it.
            String path = dir.getPath();
            int android = path.indexOf("/Android/data/");
            // "/storage/sdcard1/Android/data/pkg/files" gives "/storage/sdcard1". A path without
            // the marker, or one that starts with it, is kept whole.
            String root = android > 0 ? path.substring(0, android) : path;
            if (!roots.contains(root)) roots.add(root);
        }
        return roots;
    }
}
