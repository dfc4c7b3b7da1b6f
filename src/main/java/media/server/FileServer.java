/*
 * Runs a small HTTP server that streams documents to clients on this device. Callers put a URI
 * string into fileUris under a key, and a GET with file=key looks it up, opens the document
 * through DocumentIds at the requested start offset and sends it as application/octet-stream with
 * Content-Range headers. The static initializer builds the shared canned responses and starts the
 * server, so the first use of the class starts it. Any unexpected failure is logged and answered
 * with status 500.
 */
package media.server;

import android.net.Uri;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import model.DocumentInfo;

import docids.DocumentIds;

import external.ExternalAppUtils;

import fi.iki.elonen.NanoHTTPD;

public final class FileServer extends NanoHTTPD
{
	public static FileServer instance;
	public static final Response badRequest;
	public static final Response forbidden;

	public static final Response notFound;
	/**
	 * Map from key to URI string that other threads fill; accesses synchronize on the map itself,
	 * as serve does.
	 */
	public static final HashMap fileUris = new HashMap();
	public FileServer()
	{
		// Bound to the loopback interface only: the players on this device are its only clients.
		super(java.net.InetAddress.getLoopbackAddress().getHostAddress(), 20429);
	}

	@Override
	public final Response serve(IHTTPSession session)
	{
		try
		{
			// Only GET requests are served.
			if (session.getMethod() != Method.GET)
				return forbidden;

			Map query = session.getParms();
			String key = (String) query.get("file");

			HashMap uris = fileUris;

			String uriStr;
			synchronized (uris)
			{
				uriStr = (String) fileUris.get(key);
			}

			// A missing or unknown key gives a null string from the map, which is answered with
			// 400.
			if (TextUtils.isEmpty(uriStr))
				return badRequest;

			Uri uri = Uri.parse(uriStr);
			DocumentInfo documentInfo = DocumentInfo.fromUri(uri);
			if (documentInfo == null)
				return notFound;

			long firstByte;
			long lastByte;
			Response response;
			long length;

			Map headers = session.getHeaders();
			String headerRange = (String) headers.get("range");
			if (headerRange == null || !headerRange.startsWith("bytes="))
				firstByte = 0;
			else
			{
				// Only the start of the range is used. For example, "bytes=100-" leaves "100-"
				// with the dash at index 3, so the start is 100, and any end value is ignored.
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
				// Up to three open attempts, one second apart. FileNotFoundException answers 404
				// at once, and a third failure of any other kind is rethrown to the outer handler,
				// which logs it and sends 500.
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

				// For example, a 1000-byte document from offset 100 sends 900 bytes as 206 with
				// "bytes 100-999/1000", and from offset 0 it sends 200 with "bytes 0-999/1000".
				length = documentInfo.size - firstByte;

				if (firstByte == 0)
				{
					Response.Status responseCode = Response.Status.OK;
					lastByte = length - 1;
					response = newFixedLengthResponse(responseCode, "application/octet-stream", stream, length);
				} else
				{
					lastByte = firstByte + length - 1;
					Response.Status responseCode = Response.Status.PARTIAL_CONTENT;
					response = newFixedLengthResponse(responseCode, "application/octet-stream", stream, length);
				}

				response.addHeader("Content-Range", "bytes " + firstByte + "-" + lastByte + "/" + documentInfo.size);
				response.addHeader("Accept-Ranges", "bytes");

				return response;
			}
			catch (Throwable e)
			{
				// The stream is closed here only when building the response failed; on success it
				// is handed to the response.
				ExternalAppUtils.closeQuietly(stream);
				throw e;
			}
		}
		catch (Throwable e)
		{
			ExternalAppUtils.logException(e);
		}

		return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "");
	}

	static
	{
		badRequest = newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "");
		notFound = newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
		forbidden = newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "");
		// The server starts with the first stream URL handed out (SupportUtils reads instance).
		instance = new FileServer();
		try
		{
			instance.start();
		} catch (java.io.IOException e)
		{
			ExternalAppUtils.logException(e);
		}
	}
}
