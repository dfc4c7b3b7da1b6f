/*
 * Adapts a junrar FileHeader to the FileEntry interface so that archive members can be listed like
 * files. Every getter accepts a null header and then returns 0, an empty name or false;
 * DirectoryEntry depends on this because it passes null. The mutators do nothing, and exists()
 * always reports false.
 */
package archive.rar;

import java.util.Date;

import dalretec.FileEntry;

import com.github.junrar.rarfile.FileHeader;

import kotlin.text.StringsKt;

public class ArchiveEntry implements FileEntry
{
	public ArchiveEntry(FileHeader header)
	{
		this.header = header;
	}

	public final FileHeader header;

	@Override
	public void refresh()
	{
	}

	@Override
	public long getLastModified()
	{
		Date date;
		FileHeader header = this.header;
		return (header == null || (date = header.getMTime()) == null) ? 0L : date.getTime();
	}

	@Override
	public final boolean exists()
	{
		return false;
	}

	@Override
	public void delete()
	{
	}

	@Override
	public void setLastModified(long value)
	{
	}

	@Override
	public String getName()
	{
		FileHeader header = this.header;
		// Whitespace at either end of the stored name is trimmed, so the name matches what path
		// handling expects.
		return (header == null || header.getFileName() == null) ? "" : StringsKt.trim(header.getFileName()).toString();
	}

	@Override
	public long getSize()
	{
		FileHeader header = this.header;
		return header != null ? header.getFullUnpackSize() : 0L;
	}

	@Override
	public boolean isDirectory()
	{
		boolean IS_DIR = false;

		// A directory entry has all bits of the 0xe0 mask set in its flags.
		FileHeader header = this.header;
		int flags = header != null ? header.getFlags() : 0;
		if ((flags & 0xe0) == 0xe0)
			IS_DIR = true;

		return IS_DIR;
	}
}
