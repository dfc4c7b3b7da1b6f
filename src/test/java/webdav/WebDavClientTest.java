/*
 * Runs WebDavClient against a NanoHTTPD server on a system-picked loopback port. The server
 * answers only PROPFIND on /dav/, with a fixed multistatus, and accepts any PUT. It records what
 * the client sent in fields: the Depth header, the PROPFIND body and the uploaded text. Each test
 * checks both those fields and the parsed result, with a fresh server started before and stopped
 * after each test.
 */
package webdav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import model.DavResource;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Network storage over WebDAV: a folder is listed by PROPFIND, uploads are PUT. */
@RunWith(RobolectricTestRunner.class)
public class WebDavClientTest {
    /**
     * Two responses: the collection /dav/ itself, then a 12-byte text file whose href holds an
     * unescaped space.
     */
    private static final String LISTING = "<?xml version=\"1.0\"?><d:multistatus xmlns:d=\"DAV:\">"
            + "<d:response><d:href>/dav/</d:href><d:propstat><d:prop><d:resourcetype><d:collection/></d:resourcetype>"
            + "</d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>"
            + "<d:response><d:href>/dav/a b.txt</d:href><d:propstat><d:prop><d:getcontentlength>12</d:getcontentlength>"
            + "<d:getcontenttype>text/plain</d:getcontenttype></d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat>"
            + "</d:response></d:multistatus>";

    private NanoHTTPD server;
    private String depth;
    private String body;
    private String uploaded;

    @Before
    public void startServer() throws IOException {
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    // NanoHTTPD gives header names in lower case, and with no content-length the
                    // body reads as empty. The loop reads until that many bytes arrive or the
                    // stream ends.
                    int length = Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0"));
                    byte[] bytes = new byte[length];
                    for (int read = 0; read < length; ) {
                        int n = session.getInputStream().read(bytes, read, length - read);
                        if (n < 0) break;
                        read += n;
                    }
                    String text = new String(bytes, StandardCharsets.UTF_8);
                    if (session.getMethod() == Method.PROPFIND) {
                        // Depth is stored for every PROPFIND, including one answered 404, which
                        // lets the failure test still check the header.
                        depth = session.getHeaders().get("depth");
                    }
                    if (session.getMethod() == Method.PROPFIND && session.getUri().equals("/dav/")) {
                        body = text;
                        return newFixedLengthResponse(Response.Status.MULTI_STATUS, "text/xml", LISTING);
                    }
                    if (session.getMethod() == Method.PUT) {
                        uploaded = text;
                        return newFixedLengthResponse(Response.Status.CREATED, "text/plain", "");
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "missing");
            }
        };
        // 5000 ms is the socket read timeout; true runs the server on a daemon thread.
        server.start(5000, true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getListeningPort() + path;
    }

    @Test
    public void listsFolderAndUploads() throws IOException {
        WebDavClient client = new WebDavClient();
        List<DavResource> resources = client.listResources(1, url("/dav/"));
        // Depth 1 goes out as "1". The two resources come back in LISTING's order, the folder
        // itself first, then its child.
        assertEquals("1", depth);
        assertTrue(body, body.contains("allprop"));
        assertEquals(2, resources.size());
        assertTrue(resources.get(0).isDirectory());
        assertFalse(resources.get(1).isDirectory());
        assertEquals("/dav/a b.txt", resources.get(1).getHref().getPath());
        assertEquals(12L, (long) resources.get(1).props.contentLength);

        client.putResource(url("/dav/new.txt"), RequestBody.create("hello", MediaType.parse("text/plain")));
        assertEquals("hello", uploaded);
    }

    @Test
    public void missingFolderAndInfiniteDepthFail() {
        try {
            // A depth of -1 is sent as infinity, checked only after the 404 reply has failed the
            // call with an IOException naming the status.
            new WebDavClient().listResources(-1, url("/gone/"));
            fail("a 404 reply must fail the listing");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("404"));
        }
        assertEquals("infinity", depth);
    }
}
