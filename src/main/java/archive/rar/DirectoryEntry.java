/*
 * An entry with no header that keeps its name, size, timestamp and directory flag in plain fields,
 * so openStream returns null for it. refresh() zeroes the size and delete() sets the directory
 * flag.
 */
package archive.rar;

public final class DirectoryEntry extends ArchiveEntry
{
	public final String name;

	public DirectoryEntry(String fileName)
	{
		super(null);
		this.name = fileName;
	}

	public boolean directory;
	public long lastModified;
	public long size;

	@Override
	public final boolean isDirectory()
	{
		return directory;
	}

	@Override
	public final long getLastModified()
	{
		return lastModified;
	}

	@Override
	public final String getName()
	{
		return name;
	}

	@Override
	public final long getSize()
	{
		return size;
	}

	@Override
	public final void refresh()
	{
		size = 0L;
	}

	@Override
	public final void delete()
	{
		directory = true;
	}

	@Override
	public final void setLastModified(long value)
	{
		lastModified = value;
	}
}
