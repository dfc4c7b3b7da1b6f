/*
 * Creates FileEntry objects for lookups by path.
 */
package archive.sevenzip;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;

import dalretec.EntryLookup;
import dalretec.FileEntry;

public final class SevenZipEntryFactory implements EntryLookup {
	public final boolean encrypted;

	public SevenZipEntryFactory(boolean encrypted) {
		this.encrypted = encrypted;
	}

	@Override
	public final FileEntry find(String path) {
        // Makes a new entry with only its name set; the archive is not consulted, so every path
        // gets an entry.
        SevenZArchiveEntry entry = new SevenZArchiveEntry();
        entry.setName(path);
        return new SevenZipEntry(entry, encrypted);
	}
}
