/*
 * Adapts a Commons Compress 7z entry to FileEntry; a missing name reads as "" and a missing
 * modification date as 0.
 */
package archive.sevenzip;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;

import java.util.Date;

import dalretec.FileEntry;

public final class SevenZipEntry implements FileEntry {
	public final SevenZArchiveEntry zipEntry;
	/**
	 * Set from the archive's hasEncryptedEntries; exists returns true only while this flag is set
	 * and the entry is not marked as a directory.
	 */
	public boolean forceDirectory;

	public SevenZipEntry(SevenZArchiveEntry zipEntry, boolean forceDirectory) {
		this.zipEntry = zipEntry;
		this.forceDirectory = forceDirectory;
	}

	@Override
	public final String getName() {
		String name = zipEntry.getName();
		return name != null ? name : "";
	}

	@Override
	public final long getSize() {
		return zipEntry.getSize();
	}

	@Override
	public final boolean isDirectory() {
		return zipEntry.isDirectory();
	}

	@Override
	public final long getLastModified() {
		return zipEntry.getHasLastModifiedDate() ? zipEntry.getLastModifiedDate().getTime() : 0L;
	}

	@Override
	public final void setLastModified(long timestamp) {
		zipEntry.setHasLastModifiedDate(true);
		zipEntry.setLastModifiedDate(new Date(timestamp));
	}

	@Override
	public final void refresh() {
		// Only the size is reset, to 0.
		zipEntry.setSize(0L);
	}

    @Override
	public final boolean exists() {
		return forceDirectory && !zipEntry.isDirectory();
	}

	@Override
	public final void delete() {
		// Marks the entry as a directory, which makes exists return false from then on.
		zipEntry.setDirectory(true);
	}
}
