/*
 * A lookup that answers every path with a new DirectoryEntry of that name.
 */
package archive.rar;

import dalretec.EntryLookup;
import dalretec.FileEntry;

public final class EntryFactory implements EntryLookup
{
    @Override
    public final FileEntry find(String path)
    {
        return new DirectoryEntry(path);
    }
}
