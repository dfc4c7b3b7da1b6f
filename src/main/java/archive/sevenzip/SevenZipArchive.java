/*
 * Opens a 7z archive with Apache Commons Compress and exposes its entries as SevenZipEntry objects
 * to the shared ArchiveBase code. One SevenZFile reader, held in zipFile, is opened lazily by
 * getZipFile with the current password and cleared by setPassword, so the next access reopens it.
 * The constructor checks for encryption before loading entries, and the result of that check is
 * passed to every entry and to the entry factory.
 */
package archive.sevenzip;

import android.content.Context;
import android.net.Uri;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import encryption.EncryptionDetector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import dalretec.ArchiveBase;
import dalretec.EntryLookup;
import dalretec.FileEntry;

import app.filemanager.util.FilePathUtils;

public final class SevenZipArchive extends ArchiveBase {
	/**
	 * Empty means no password: getZipFile then uses the SevenZFile constructor that takes none.
	 */
	public String password = "";
	/**
	 * Null while no reader is open; only getZipFile creates one.
	 */
	public SevenZFile zipFile;
	public boolean hasEncryptedEntries;

	public SevenZipArchive(Context context, File file, String documentId, char separator, Uri archiveUri,
			boolean writeable) throws IOException {
        super(context, file, documentId, separator, archiveUri, writeable);
		hasEncryptedEntries = EncryptionDetector.isEncrypted(getZipFile());
		// the reader opened for the encryption check is closed and reopened on demand
		zipFile.close();
		zipFile = null;
		loadEntries();
	}

	@Override
	public final EntryLookup<SevenZipEntry> createEntryFactory() {
		return new SevenZipEntryFactory(hasEncryptedEntries);
	}

	@Override
	public final Collection<SevenZipEntry> listEntries() {
		ArrayList<SevenZipEntry> result = new ArrayList<>();
		for (SevenZArchiveEntry zipEntry : getZipFile().getEntries()) {
			result.add(new SevenZipEntry(zipEntry, hasEncryptedEntries));
		}
		return result;
	}

	@Override
	public final String getParentPath(FileEntry entry) {
		String parent = FilePathUtils.getParentPath(((SevenZipEntry) entry).getName());
		return parent;
	}

	@Override
	public final InputStream openStream(FileEntry entry) {
		try {
			final SevenZipEntry commonsCompressEntry = ((SevenZipEntry) entry);
			SevenZFile zip = getZipFile();
			// The entry is matched by name; the reader then decodes that entry's data.
			for (SevenZArchiveEntry candidate : zip.getEntries()) {
				if (commonsCompressEntry.getName().equals(candidate.getName())) {
					return zip.getInputStream(candidate);
				}
			}
			throw new IllegalArgumentException("Can not find " + commonsCompressEntry.getName() + " in " + file);
		} catch (Throwable thrown) {
			// Checked IOExceptions from the reader pass through unchanged, even though the method
			// declares none.
			throw sneakyThrow(thrown);
		}
	}

	public final SevenZFile getZipFile() {
		try {
			if (zipFile == null) {
				boolean empty = password.length() == 0;
				zipFile = empty ? new SevenZFile(file)
						: new SevenZFile(file, password.toCharArray());
			}
			return zipFile;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public final void setPassword(String password) {
		// A null password is stored as empty. The reader is closed and cleared so the next getZipFile
		// reopens the archive with the new password.
		this.password = password != null ? password : "";
		try {
			if (zipFile != null) {
				zipFile.close();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		} finally {
			// Clearing happens in finally so the field is reset even when close throws, which
			// still forces the next access to reopen.
			zipFile = null;
		}
	}

	@Override
	public final void close() {
		try {
			super.close();
			// This goes through getZipFile, so a reader that was cleared is opened first and then
			// closed.
			getZipFile().close();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Never returns normally; the return type only lets callers write throw sneakyThrow(...)
		// so the compiler sees the branch end.
		throw (T) thrown;
	}
}
