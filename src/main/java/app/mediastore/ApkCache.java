/*
 * Claims only non-folder items whose extension is in MimeTypes.APK_EXTENSIONS, stored under the
 * table name "apk".
 */
package app.mediastore;

import app.files.MimeTypes;
import app.files3.FileInfo;

/**
 * The file index table of APK files.
 */
public final class ApkCache extends BaseTableCache
{
	public final boolean matches(FileInfo item)
	{
		return item.isDir == false && MimeTypes.APK_EXTENSIONS.contains(item.extension);
	}
	
	
	@Override
	public final String tableName()
	{
		return "apk";
	}
}
