package media.server;

import android.net.Uri;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import model.DocumentInfo;

import docids.DocumentIds;

import utils.ExternalAppUtils;

import wj.a_2;

public final class FileServer extends a_2
{
	public static FileServer instance;
	public static final l_2 badRequest;
	public static final l_2 forbidden;

	public static final l_2 notFound;
	/**
	 * Maps the "file" query value to a document URI string. Reads lock on the map itself.
	 */
	public static final HashMap fileUris = new HashMap();
	public FileServer()
	{
		super(20429);
	}

	@Override
	public final l_2 i(k_2 session)
	{
		try
		{
			// Only GET requests are served.
			if (((j_2) session).g != 1)
				return forbidden;

			Map query = ((j_2) session).h;
			String key = (String) query.get("file");

			HashMap uris = fileUris;

			String uriStr;
			synchronized (uris)
			{
				uriStr = (String) fileUris.get(key);
			}

			// A missing or unknown key gives 400.
			if (TextUtils.isEmpty(uriStr))
				return badRequest;

			Uri uri = Uri.parse(uriStr);
			DocumentInfo documentInfo = DocumentInfo.fromUri(uri);
			if (documentInfo == null)
				return notFound;

			long firstByte;
			long lastByte;
			l_2 response;
			long length;

			Map headers = ((j_2) session).i;
			String headerRange = (String) headers.get("range");
			// Only the range start is used: "bytes=100-199" serves from byte 100 to the end, and
			// the end value is ignored.
			if (headerRange == null || !headerRange.startsWith("bytes="))
				firstByte = 0;
			else
			{
				String rangeValue = headerRange.substring(6);
				int dashIndex = rangeValue.indexOf('-');
				String firstValue = dashIndex > 0 ? rangeValue.substring(0, dashIndex) : rangeValue;
				try
				{
					firstByte = Long.parseLong(firstValue);
				} catch (NumberFormatException e)
				{
					return badRequest;
				}
			}

			InputStream stream = null;
			try
			{
				// Opening is tried up to three times, one second apart. A missing file stops at
				// once with 404, and other errors are rethrown after the third failure.
				for (int i = 0; i < 3; ++i)
				{
					try
					{
						stream = DocumentIds.openInputStream(uri, firstByte);
						break;
					} catch (FileNotFoundException e)
					{
						return notFound;
					} catch (Throwable e)
					{
						if (i + 1 >= 3)
							throw e;
					}

					Thread.sleep(1000L);
				}

				if (stream == null)
					return notFound;

				// For size 1000 and "bytes=100-": length 900, Content-Range "bytes 100-999/1000".
				length = documentInfo.size - firstByte;

				// Requests without a range start get 200, all others 206.
				if (firstByte == 0)
				{
					l_2.c_2 responseCode = l_2.c_2.OK;
					lastByte = length - 1;
					response = a_2.f(responseCode, "application/octet-stream", stream, length);
				} else
				{
					lastByte = firstByte + length - 1;
					l_2.c_2 responseCode = l_2.c_2.PARTIAL_CONTENT;
					response = a_2.f(responseCode, "application/octet-stream", stream, length);
				}

				response.b("Content-Range", "bytes " + firstByte + "-" + lastByte + "/" + documentInfo.size);
				response.b("Accept-Ranges", "bytes");

				return response;
			}
			catch (Throwable e)
			{
				// The stream is closed only on failure; on success it is handed to the response.
				ExternalAppUtils.closeQuietly(stream);
				throw e;
			}
		}
		catch (Throwable e)
		{
			// Any failure is logged and answered with 500.
			ExternalAppUtils.logException(e);
		}

		return a_2.g(l_2.c_2.INTERNAL_ERROR, "text/plain", "");
	}

	static
	{
		badRequest = a_2.g(l_2.c_2.BAD_REQUEST, "text/plain", "");
		notFound = a_2.g(l_2.c_2.NOT_FOUND, "text/plain", "");
		forbidden = a_2.g(l_2.c_2.FORBIDDEN, "text/plain", "");
	}
}
