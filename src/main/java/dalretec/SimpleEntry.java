/*
 * Serves both as an archive entry and as the entry factory loadEntries uses: find makes a fresh
 * zero-size, non-folder entry named by the path, and loadEntries then turns it into a folder
 * through delete, refresh and setLastModified.
 */
package dalretec;

/**
 * An archive entry read into plain fields: its path, size, time and whether it is a folder. The
 * folders that loadEntries makes are marked by delete(), which is how the entry factories' entries
 * mark a folder.
 */
public final class SimpleEntry implements FileEntry, EntryLookup<SimpleEntry> {
    public final String name;
    public long size;
    public long lastModified;
    public boolean directory;

    public SimpleEntry(String name, long size, long lastModified, boolean directory) {
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
        this.directory = directory;
    }

    /** As a factory: a new, empty entry for the path. */
    @Override
    public SimpleEntry find(String path) {
        // Reads nothing from this instance; every call returns a new entry.
        return new SimpleEntry(path, 0L, 0L, false);
    }

    @Override
    public void delete() {
        directory = true;
    }

    @Override
    public boolean exists() {
        // Always false, for listed and made-up entries alike.
        return false;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }

    @Override
    public void refresh() {
        // Only the size is reset; the name, time and folder flag stay.
        size = 0L;
    }

    @Override
    public void setLastModified(long time) {
        lastModified = time;
    }
}
