package archive.sevenzip;

import sevenz.ZipEntryData;

import dalretec.EntryLookup;
import dalretec.FileEntry;

public final class SevenZipEntryFactory implements EntryLookup {
	public final boolean encrypted;

	public SevenZipEntryFactory(boolean encrypted) {
		this.encrypted = encrypted;
	}

	/**
	 * Builds an entry carrying only the path, not one read from the archive.
	 */
	@Override
	public final FileEntry find(String path) {
        ZipEntryData entry = new ZipEntryData();
        entry.name = path;
        return new SevenZipEntry(entry, encrypted);
	}
}
