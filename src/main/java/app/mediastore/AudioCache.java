/*
 * Accepts a non-folder item only when its extension is listed in AUDIO_EXTENSIONS; matching rows
 * go to table "audio".
 */
package app.mediastore;

import app.files.MimeTypes;
import app.files3.FileInfo;

/**
 * The file index table of audio files.
 */
public final class AudioCache extends BaseTableCache
{
	public final boolean matches(FileInfo item)
	{
		return item.isDir == false && MimeTypes.AUDIO_EXTENSIONS.contains(item.extension);
	}
	
	
	@Override
	public final String tableName()
	{
		return "audio";
	}
}
