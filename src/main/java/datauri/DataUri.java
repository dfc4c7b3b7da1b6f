/*
 * Splits a data: URI at its first comma into header and payload and decodes the payload.
 */
package datauri;

import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * A parsed data: URI (RFC 2397) from a web page: its mime type, its decoded bytes and a file name
 * made from the type, so that the browser can save it.
 */
public final class DataUri {
    public final String mimeType;
    public final Object bytes;
    public final Object fileName;

    public DataUri(String uri) {
        int comma = uri.indexOf(',');
        // The first five characters, "data:", are skipped unchecked; with no comma the payload is
        // empty.
        String header = comma < 0 ? uri.substring(5) : uri.substring(5, comma);
        String data = comma < 0 ? "" : uri.substring(comma + 1);
        boolean base64 = header.endsWith(";base64");
        String type = header.split(";")[0];
        mimeType = type.isEmpty() ? "text/plain" : type;
        byte[] decoded;
        if (base64) {
            decoded = Base64.decode(data, Base64.DEFAULT);
        } else {
            // "+" is escaped first so it stays a plus instead of becoming a space; "data:,A%20B"
            // gives type "text/plain" and the bytes of "A B".
            decoded = URLDecoder.decode(data.replace("+", "%2B"), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
        }
        bytes = decoded;
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // Types the platform map does not know get the extension "bin".
        fileName = "data." + (extension == null ? "bin" : extension);
    }

    @Override
    public String toString() {
        return mimeType + ", " + ((byte[]) bytes).length + " B";
    }
}
