/*
 * Accepts a non-folder item only when its extension is listed in ARCHIVE_EXTENSIONS; matching rows
 * go to table "archive".
 */
package app.mediastore;

import app.files.MimeTypes;
import app.files3.FileInfo;

/**
 * The file index table of archives.
 */
public final class ArchiveCache extends BaseTableCache
{
	public final boolean matches(FileInfo item)
	{
		return item.isDir == false && MimeTypes.ARCHIVE_EXTENSIONS.contains(item.extension);
	}
	
	
	@Override
	public final String tableName()
	{
		return "archive";
	}
}
