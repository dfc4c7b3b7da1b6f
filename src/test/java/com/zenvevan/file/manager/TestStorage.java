/*
 * Replaces Environment's current-user object with one whose external dirs are only Robolectric's
 * external storage folder. It also sets the app-op that decides all-files access for this app.
 * mount() and reset() work as a pair: reset() puts back the user saved by the first mount and
 * clears the app's preferences.
 */
package com.zenvevan.file.manager;

import android.app.AppOpsManager;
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
    /**
     * The Environment user from before the first mount. It is set only once, so after several
     * mounts reset() still restores the original and not a replacement.
     */
    private static Object deviceUser;

    private TestStorage() {
    }

    /** Mounts the volume that the storage roots list; allFilesAccess grants or withholds "all files access". */
    public static File mount(boolean allFilesAccess) throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Makes the folder exist before any code lists or opens it as a volume.
        storage.mkdirs();
        if (deviceUser == null) deviceUser = ReflectionHelpers.getStaticField(Environment.class, "sCurrentUser");
        // The subclass for user 0 overrides only getExternalDirs; every other answer still comes
        // from UserEnvironment itself.
        ReflectionHelpers.setStaticField(Environment.class, "sCurrentUser", new Environment.UserEnvironment(0) {
            @Override
            public File[] getExternalDirs() {
                return new File[]{storage};
            }
        });
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The mode is recorded for the app's own uid and package, which is the pair a check for
        // this app looks up. Withholding access uses MODE_ERRORED, so the check reads an explicit
        // denial.
        Shadows.shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), allFilesAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        return storage;
    }

    /** Puts Robolectric's volume list back and forgets the app's settings, for the tests that follow. */
    public static void reset() {
        if (deviceUser != null) ReflectionHelpers.setStaticField(Environment.class, "sCurrentUser", deviceUser);
        // commit() writes synchronously, so the next test starts with empty preferences.
        app.prefs.Prefs.prefs.edit().clear().commit();
    }
}
