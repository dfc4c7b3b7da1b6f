/*
 * Caches non-directory files whose extension is in the text extension set, in the table named
 * "text".
 */
package app.mediastore;

import app.files.MimeTypes;
import app.files3.FileInfo;

public final class TextCache extends BaseTableCache
{
	public final boolean matches(FileInfo fileItem)
	{
		return fileItem.isDir == false && MimeTypes.TEXT_EXTENSIONS.contains(fileItem.extension);
	}
	
	
	@Override
	public final String tableName()
	{
		return "text";
	}
}
