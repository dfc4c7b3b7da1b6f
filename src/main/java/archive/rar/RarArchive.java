package archive.rar;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dalretec.ArchiveBase;
import dalretec.EntryLookup;
import dalretec.FileEntry;

import app.filemanager.util.FilePathUtils;

import app.reader.a_2;

import rj.g_2;

public final class RarArchive extends ArchiveBase
{
	public RarArchive(Context context, File file, String uri, char separatorChar, Uri documentTreeUri, boolean forAuthentication) throws IOException
	{
		super(context, file, uri, separatorChar, documentTreeUri, forAuthentication);

		ArchiveLoader loader = new ArchiveLoader(file);
		lazyArchive = kotlin.LazyKt.lazy(loader);

		// lazyArchive is assigned before entries are loaded, since listEntries and openStream both
		// read it.
		loadEntries();
	}

	public final kotlin.Lazy lazyArchive;

	@Override
	public final String getParentPath(FileEntry entry)
	{
		String parent = FilePathUtils.getParentPath(((ArchiveEntry) entry).getName());
		return parent;
	}

	/**
	 * Does nothing, so a password passed here has no effect on how entries are read.
	 */
	@Override
	public final void setPassword(String password)
	{
	}

	/**
	 * Returns null for entries without a header, such as the DirectoryEntry objects that
	 * EntryFactory creates.
	 */
	@Override
	public final InputStream openStream(FileEntry fileEntry)
	{
		try
		{
			PipedOutputStream pipedOutputStream = new PipedOutputStream();

			a_2 archive = (a_2) lazyArchive.getValue();
			g_2 header = ((ArchiveEntry) fileEntry).header;
			if (header == null)
				return null;

			archive.l(header, pipedOutputStream);

			return new PipedInputStream(pipedOutputStream);
		} catch (Throwable e)
		{
			// Checked exceptions are rethrown as they are, without wrapping.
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
		List<g_2> entries = ((a_2) lazyArchive.getValue()).r();

		ArrayList entriesExtended = new ArrayList(hk.e_2.B0(entries));
		// One ArchiveEntry per header, in the order the archive returns them.
		for (g_2 entry : entries)
			entriesExtended.add(new ArchiveEntry(entry));

		return entriesExtended;
	}

	@Override
	public final void close()
	{
		try
		{
			// Base resources are released before the archive itself is closed.
			super.close();
			((a_2) lazyArchive.getValue()).close();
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
