/*
 * Caches non-directory files whose extension is in none of the image, audio, video, text, archive
 * or apk sets, so it keeps whatever those six sets leave out, in the "others" table.
 */
package app.mediastore;

import app.files.MimeTypes;
import app.files3.FileInfo;

public final class OthersCache extends BaseTableCache
{
	public final boolean matches(FileInfo item)
	{
		return item.isDir == false &&
				MimeTypes.IMAGE_EXTENSIONS.contains(item.extension) == false &&
				MimeTypes.AUDIO_EXTENSIONS.contains(item.extension) == false &&
				MimeTypes.VIDEO_EXTENSIONS.contains(item.extension) == false &&
				MimeTypes.TEXT_EXTENSIONS.contains(item.extension) == false &&
				MimeTypes.ARCHIVE_EXTENSIONS.contains(item.extension) == false &&
				MimeTypes.APK_EXTENSIONS.contains(item.extension) == false;
	}
	
	
	@Override
	public final String tableName()
	{
		return "others";
	}
}
