/*
 * Accepts every folder item whatever its extension and names its table "directory".
 */
package app.mediastore;

import app.files3.FileInfo;

/**
 * The file index table of folders.
 */
public final class DirectoryCache extends BaseTableCache
{
	public final boolean matches(FileInfo item)
	{
		return item.isDir;
	}
	
	
	@Override
	public final String tableName()
	{
		return "directory";
	}
}
