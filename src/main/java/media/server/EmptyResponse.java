/*
 * A NanoHTTPD response with null status, MIME type and body, and zero length.
 */
package media.server;

public final class EmptyResponse extends fi.iki.elonen.NanoHTTPD.Response
{
    protected EmptyResponse()
    {
        super(null, null, null, 0L);
    }
}
