/*
 * Registers RAR support with the file handler base. Each createHandler call builds a new
 * RarArchive for the given file with its arguments passed through unchanged, and getSupportedNames
 * advertises the single name "rar".
 */
package archive.rar;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.List;

import dalretec.DocumentsBackend;
import dalretec.FileHandlerBase;

import app.support.SupportUtils;

public final class RarProvider extends FileHandlerBase
{
	@Override
	public final DocumentsBackend createHandler(Context context, File file, String documentId, char separatorChar, Uri uri, boolean isTreeDocument) throws IOException
	{
		return new RarArchive(context, file, documentId, separatorChar, uri, isTreeDocument);
	}

	@Override
	public final List<String> getSupportedNames()
	{
		return SupportUtils.singletonList("rar");
	}
}
