/*
 * Serves a RAR file through the ArchiveBase backend using junrar. The junrar Archive sits behind a
 * Kotlin lazy built from ArchiveLoader, so it is opened the first time listEntries, openStream or
 * close asks for it. Entries are either ArchiveEntry wrappers around FileHeaders or header-less
 * DirectoryEntry objects from EntryFactory, and streams can be opened only for the former. Checked
 * exceptions from junrar are rethrown undeclared through sneakyThrow.
 */
package archive.rar;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dalretec.ArchiveBase;
import dalretec.EntryLookup;
import dalretec.FileEntry;

import app.filemanager.util.FilePathUtils;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

public final class RarArchive extends ArchiveBase
{
	public RarArchive(Context context, File file, String uri, char separatorChar, Uri documentTreeUri, boolean forAuthentication) throws IOException
	{
		super(context, file, uri, separatorChar, documentTreeUri, forAuthentication);

		ArchiveLoader loader = new ArchiveLoader(file);
		lazyArchive = kotlin.LazyKt.lazy(loader);

		loadEntries();
	}

	public final kotlin.Lazy lazyArchive;

	@Override
	public final String getParentPath(FileEntry entry)
	{
		// The cast means only ArchiveEntry or DirectoryEntry instances may be passed, and the
		// parent is taken from the entry's name rather than its header.
		String parent = FilePathUtils.getParentPath(((ArchiveEntry) entry).getName());
		return parent;
	}

	@Override
	public final void setPassword(String password)
	{
	}

	@Override
	public final InputStream openStream(FileEntry fileEntry)
	{
		try
		{
			Archive archive = (Archive) lazyArchive.getValue();
			FileHeader header = ((ArchiveEntry) fileEntry).header;
			// Entries without a header, such as DirectoryEntry, have nothing to extract and yield
			// null instead of a stream.
			if (header == null)
				return null;

			// junrar extracts into a connected pipe on its own thread, so the reader gets the
			// bytes as they are written.
			return archive.getInputStream(header);
		} catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	public final EntryLookup<ArchiveEntry> createEntryFactory()
	{
		return new EntryFactory();
	}

	@Override
	public final Collection<ArchiveEntry> listEntries()
	{
		// Each call builds new wrapper objects over the archive's current header list, one per
		// header and in the same order.
		List<FileHeader> entries = ((Archive) lazyArchive.getValue()).getFileHeaders();

		ArrayList entriesExtended = new ArrayList(entries.size());
		for (FileHeader entry : entries)
			entriesExtended.add(new ArchiveEntry(entry));

		return entriesExtended;
	}

	@Override
	public final void close()
	{
		try
		{
			super.close();
			((Archive) lazyArchive.getValue()).close();
		} catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
