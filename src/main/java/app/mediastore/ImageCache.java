/*
 * Caches non-directory files whose extension is in the image extension set, in the table named
 * "image".
 */
package app.mediastore;

import app.files.MimeTypes;
import app.files3.FileInfo;

public final class ImageCache extends BaseTableCache
{
	public final boolean matches(FileInfo item)
	{
		return (item.isDir == false) && MimeTypes.IMAGE_EXTENSIONS.contains(item.extension);
	}
	
	
	@Override
	public final String tableName()
	{
		return "image";
	}
}
