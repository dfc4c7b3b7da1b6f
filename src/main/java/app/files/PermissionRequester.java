/*
 * Launches the system tree picker for a root's volume. On API 29 and later the intent comes from
 * the StorageVolume that holds the root's path; otherwise, or when no volume is found, a plain
 * ACTION_OPEN_DOCUMENT_TREE is used. The answer returns to the activity under REQUEST_CODE.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;

import model.DocumentInfo;
import model.RootInfo;

/**
 * Asks for write access to a secondary storage volume (an SD card or USB stick) through the
 * system folder picker; the picker's grant then marks the volume's documents as writable.
 */
public final class PermissionRequester {
    /**
     * The activity's onActivityResult must match this code to pick up the picker's answer.
     */
    public static final int REQUEST_CODE = 4010;

    private PermissionRequester() {
    }

    public static void request(Activity activity, RootInfo root, DocumentInfo doc) {
        // Without a root path there is no volume to ask about, so nothing is launched.
        if (activity == null || root == null || root.path == null) return;
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= 29) {
            StorageManager manager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
            // getStorageVolume gives null for a path on no known volume, which falls through to
            // the generic intent.
            StorageVolume volume = manager != null ? manager.getStorageVolume(new File(root.path)) : null;
            if (volume != null) intent = volume.createOpenDocumentTreeIntent();
        }
        if (intent == null) intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (RuntimeException ignored) {
            // No picker on this device: the volume stays read-only.
        }
    }
}
