package archive.sevenzip;

import sevenz.ZipEntryData;

import dalretec.FileEntry;

public final class SevenZipEntry implements FileEntry {
	public final ZipEntryData zipEntry;
	public boolean forceDirectory;

	public SevenZipEntry(ZipEntryData zipEntry, boolean forceDirectory) {
		this.zipEntry = zipEntry;
		this.forceDirectory = forceDirectory;
	}

	@Override
	public final String getName() {
		String name = zipEntry.name;
		// A null name is returned as an empty string.
		return name != null ? name : "";
	}

	@Override
	public final long getSize() {
		return zipEntry.size;
	}

	@Override
	public final boolean isDirectory() {
		return zipEntry.directory;
	}

	@Override
	public final long getLastModified() {
		// Returns 0 when the entry has no stored date.
		return zipEntry.hasLastModifiedDate ? ZipEntryData.toDate(zipEntry.lastModifiedDate).getTime() : 0L;
	}

	@Override
	public final void setLastModified(long timestamp) {
		// Setting a time also marks the date as present, so getLastModified uses it from then on.
		zipEntry.hasLastModifiedDate = true;
		zipEntry.lastModifiedDate = timestamp;
	}

	@Override
	public final void refresh() {
		zipEntry.size = 0L;
	}

    @Override
	public final boolean exists() {
		return forceDirectory && !zipEntry.directory;
	}

	@Override
	public final void delete() {
		zipEntry.directory = true;
	}
}
