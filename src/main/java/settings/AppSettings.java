/*
 * Remembers, per runtime permission, whether it has been asked for before. The flags are kept in
 * the app preferences so they last across restarts.
 */
package settings;

import app.prefs.Prefs;

/**
 * Remembers which runtime permissions the browser has asked for, so that a second request can go
 * to the app's settings page instead of a prompt the system no longer shows.
 */
public final class AppSettings {
    /**
     * Created when the class loads, so every caller shares these permission states.
     */
    private static final AppSettings INSTANCE = new AppSettings();

    /**
     * Storage permission's flag, stored under the key permission_requested_storage.
     */
    public final PermissionState storagePermission = new PermissionState("permission_requested_storage");

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /** One permission's "asked before" flag, kept in the app preferences. */
    public static final class PermissionState {
        public final String key;

        public PermissionState(String key) {
            this.key = key;
        }

        public boolean wasRequested() {
            // false until markRequested has been called once for this key.
            return Prefs.getBoolean(key, false);
        }

        public void markRequested() {
            // Only ever sets the flag to true; nothing here clears it.
            Prefs.putBoolean(key, true);
        }
    }
}
