package app.storage;

import java.io.File;

public abstract class StorageVolume {
    public static final File EMPTY_FILE = new File("");

    public abstract String getUniqueId();
    public abstract int getStorageType();
    public abstract String getDisplayName();
    public abstract File getRootPath();
    public abstract File getDataPath();

    /**
     * Check if this volume instance represents the same object as {@code other}.
     * @return true if the other instance is same volume.
     */
    public final boolean matches(StorageVolume other) {
        // Volumes with different unique ids never match, even when their paths agree.
        if (!getUniqueId().equals(other.getUniqueId())) return false;
        // A volume with an empty id or an empty root path matches nothing, not even itself.
        if (getUniqueId().equals("") ||
                getRootPath().equals(EMPTY_FILE)) return false;

        // Once the ids agree, equal data paths are enough; the root path and name are not checked.
        if (getDataPath().equals(other.getDataPath())) {
            return true;
        }
        if (!getRootPath().equals(other.getRootPath())) {
            return false;
        }
        // Same root path: fall back to comparing the display names.
        final String name1 = getDisplayName();
        final String name2 = other.getDisplayName();
        // A null display name on either side means no match.
        return (name1 != null && name2 != null && name1.equals(name2));
    }
}
