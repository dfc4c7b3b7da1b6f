/*
 * Caches non-directory files whose extension is in the video extension set, in the table named
 * "video".
 */
package app.mediastore;

import app.files.MimeTypes;
import app.files3.FileInfo;

public final class VideoCache extends BaseTableCache
{
	public final boolean matches(FileInfo item)
	{
		return item.isDir == false && MimeTypes.VIDEO_EXTENSIONS.contains(item.extension);
	}
	
	
	@Override
	public final String tableName()
	{
		return "video";
	}
}
