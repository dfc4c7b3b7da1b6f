package archive.sevenzip;

import android.content.Context;
import android.net.Uri;

import sevenz.ZipEntryData;
import sevenz.ZipFileReader;

import encryption.EncryptionDetector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import dalretec.ArchiveBase;
import dalretec.EntryLookup;
import dalretec.FileEntry;

import app.collections.CollectionUtilsKt;
import app.filemanager.util.FilePathUtils;

/**
 * The reader is opened lazily by getZipFile and dropped whenever the password changes.
 */
public final class SevenZipArchive extends ArchiveBase {
	public String password = "";
	public ZipFileReader zipFile;
	public boolean hasEncryptedEntries;

	public SevenZipArchive(Context context, File file, String documentId, char separator, Uri archiveUri,
			boolean writeable) throws IOException {
        super(context, file, documentId, separator, archiveUri, writeable);
		hasEncryptedEntries = EncryptionDetector.isEncrypted(getZipFile());
		// the reader opened for the encryption check is dropped and reopened on demand
		zipFile = null;
		loadEntries();
	}

	@Override
	public final EntryLookup<SevenZipEntry> newEntryIterator() {
		return new SevenZipEntryFactory(hasEncryptedEntries);
	}

	@Override
	public final Collection<SevenZipEntry> listEntries() {
		// Every entry gets the archive-wide encryption flag, not a per-entry one.
		ArrayList<ZipEntryData> entries = new ArrayList<>(Arrays.asList(getZipFile().archive.files));
		ArrayList<SevenZipEntry> result = new ArrayList<>(CollectionUtilsKt.collectionSizeOrDefault(entries));
		for (ZipEntryData zipEntry : entries) {
			result.add(new SevenZipEntry(zipEntry, hasEncryptedEntries));
		}
		return result;
	}

	@Override
	public final String getParentPath(FileEntry entry) {
		String parent = FilePathUtils.getParent(((SevenZipEntry) entry).getName());
		return parent;
	}

	@Override
	public final InputStream openEntryStream(FileEntry entry) {
		try {
			final SevenZipEntry commonsCompressEntry = ((SevenZipEntry) entry);
			ZipFileReader zip = getZipFile();
			ZipEntryData target = null;
			// The entry is matched by name, and the matched object's position is then found by
			// identity. That position selects the decoding stream and the folder.
			for (ZipEntryData candidate : new ArrayList<>(Arrays.asList(getZipFile().archive.files))) {
				if (Objects.equals(candidate.name, commonsCompressEntry.getName())) {
					target = candidate;
					break;
				}
			}
			// find the entry's position in the archive by identity
			int index = -1;
			ZipEntryData[] files = zip.archive.files;
			for (int i = 0; i < files.length; i++) {
				if (target == files[i]) {
					index = i;
					break;
				}
			}
			if (index < 0) {
				throw new IllegalArgumentException("Can not find " + target.name + " in " + zip.fileName);
			}
			// The stream is built first, then the current entry and folder indices are set, so
			// getCurrentStream returns this entry's data.
			zip.buildDecodingStream(index, true);
			zip.currentEntryIndex = index;
			zip.currentFolderIndex = zip.archive.streamMap.fileFolderIndex[index];
			return zip.getCurrentStream();
		} catch (Throwable thrown) {
			// Checked exceptions from the reader are rethrown unchecked, because the overridden
			// method declares none.
			throw sneakyThrow(thrown);
		}
	}

	public final ZipFileReader getZipFile() {
		try {
			if (zipFile == null) {
				// An empty password opens the archive without one; otherwise the password is
				// passed as a char array.
				boolean empty = password.length() == 0;
				zipFile = empty ? new ZipFileReader(file)
						: new ZipFileReader(file, password.toCharArray());
			}
			return zipFile;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public final void setPassword(String password) {
		// A null password is stored as empty. The reader is cleared so the next getZipFile reopens
		// the archive with the new password.
		this.password = password != null ? password : "";
		zipFile = null;
	}

	@Override
	public final void close() {
		try {
			super.close();
			getZipFile().close();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
