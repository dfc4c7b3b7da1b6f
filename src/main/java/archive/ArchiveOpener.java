/*
 * Turns an archive into a browsable DocumentsBackend by offering it to a fixed chain of format
 * handlers and keeping the first one that accepts it. openArchive works on a file that is already
 * on disk. openFromDescriptor first copies a descriptor's bytes into a snapshot file under the
 * cache directory, then runs the same chain with the nested flag set.
 */
package archive;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import external.ExternalAppUtils;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import dalretec.DocumentsBackend;
import dalretec.FileHandlerBase;
import ioutil.IoUtils;

import archive.rar.RarProvider;
import archive.sevenzip.SevenZipArchiveFactory;
import app.support.SupportUtils;
import tar.TarProvider;
import app.filemanager.util.FilePathUtils;
import zip.ZipProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipException;

public final class ArchiveOpener
{
	public static final Companion Companion = new Companion();

	public static final File snapshotDir = new File(FileApp.instance.getCacheDir(), "ArchiveSnapshotFile");

	public final List<FileHandlerBase> handlers;

	public ArchiveOpener()
	{
		// openArchive tries the handlers in this order, so an earlier handler wins when more than
		// one accepts a file.
		this.handlers = SupportUtils.listOf(new FileHandlerBase[]{new RarProvider(), new ZipProvider(0), new SevenZipArchiveFactory(), new TarProvider(), new ZipProvider(1)});
	}

	public final DocumentsBackend openArchive(
			Context context, File file, String virtualDocument, char s,
			Uri uri, boolean nested)
	{
		// A handler that throws is logged and skipped, and the next one is tried; null comes back
		// only when every handler declined or failed.
		for(FileHandlerBase handler : this.handlers)
		{
			try
			{
				DocumentsBackend tmp = handler.handleIfSupported(context, file, virtualDocument, s, uri, nested);
				if(tmp != null) return tmp; //是压缩包，放行
			}
			catch(Exception e) {e.printStackTrace();}
		}
		return null;
	}

	public final DocumentsBackend openFromDescriptor(
			final Context context, ParcelFileDescriptor parcelFileDescriptor,
			String archiveDocumentId, char separator, Uri notificationUri)
			throws IOException
	{
		// 1.临时文件 用来存储压缩包
		snapshotDir.mkdir();
		String extension = FilePathUtils.getExtension(ExternalStorageProvider.getPathFromDocumentId(archiveDocumentId));
		// The snapshot keeps the source's extension: a document id whose path ends in b.zip gives
		// a name ending in }.zip, and a path with no extension gives a name ending in }.
		File tempFile = File.createTempFile("com.zenvevan.file.manager.archive.snapshot{",
				"}." + (extension == null? "" : extension),
				snapshotDir);

		// 2.写压缩包
		ParcelFileDescriptor.AutoCloseOutputStream out = null;
		ParcelFileDescriptor.AutoCloseInputStream in = null;
		try
		{
			in =
					new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
			out =
					new ParcelFileDescriptor.AutoCloseOutputStream(ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_WRITE_ONLY));
			byte[] buffer = new byte[32 * 1024];
			int read;
			while((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
			// The copy is flushed and closed before the handlers read the snapshot, so they see
			// every byte.
			out.flush();
			out.close();
			DocumentsBackend result = openArchive(context, tempFile, archiveDocumentId, separator, notificationUri, true);
			if(result == null) tempFile.delete();
			return result;
		}
		catch(Exception e)
		{
			String msg = e.getMessage();
			// Every failure is reported except a ZipException whose message contains the zip-open
			// error text; in either case the snapshot is deleted and null is returned.
			if(!(e instanceof ZipException) || msg == null || !msg.contains("error in opening zip file")) ExternalAppUtils.reportError(e);
			tempFile.delete();
		}
		finally
		{
			IoUtils.closeQuietly(out);
			IoUtils.closeQuietly(in);
		}
		return null;
	}

	//---------------------------companion-----------------------------
	public static final class Companion {}
}
