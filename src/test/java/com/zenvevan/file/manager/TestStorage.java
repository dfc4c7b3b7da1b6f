package com.zenvevan.file.manager;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Gives the test a shared storage volume in Robolectric's storage folder, as a device has one: Robolectric
 * lists no volume, so Environment.isExternalStorageManager(), which the storage permission check
 * calls, has none to look at.
 */
public final class TestStorage {
    private TestStorage() {
    }

    /** Mounts the volume that the storage roots list; allFilesAccess grants or withholds "all files access". */
    public static File mount(boolean allFilesAccess) throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ReflectionHelpers.setStaticField(Environment.class, "sCurrentUser", new Environment.UserEnvironment(0) {
            @Override
            public File[] getExternalDirs() {
                return new File[]{storage};
            }
        });
        if (allFilesAccess) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        } else {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        }
        return storage;
    }
}
