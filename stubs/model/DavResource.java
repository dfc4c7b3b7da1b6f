package model;

import java.net.URI;
import java.util.Date;

/**
 * Stand-in for sardine-android's DavResource (JitPack only): one entry of a PROPFIND reply, its
 * href and the properties the file list shows. A collection has the content type
 * "httpd/unix-directory".
 */
public final class DavResource {
    public final URI href;
    public final Props props;

    /** The live properties read from DAV:prop; length -1 and time 0 when the server sends none. */
    public static final class Props {
        public Long contentLength = -1L;
        public Date modified = new Date(0L);
        public String contentType = "application/octet-stream";
    }

    public DavResource(URI href, Props props) {
        this.href = href;
        this.props = props;
    }

    public URI getHref() {
        return href;
    }

    public boolean isDirectory() {
        return "httpd/unix-directory".equals(props.contentType);
    }
}
