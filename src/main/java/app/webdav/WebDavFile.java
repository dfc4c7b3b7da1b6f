/*
 * Represents a WebDAV entry as a remote file, taking length, modification time and the directory
 * flag from a DAV resource's properties. A second constructor builds the root directory from host
 * and user alone.
 */
package app.webdav;

import model.DavResource;
import net.zalneren.RemoteFile;

public final class WebDavFile extends RemoteFile {
    public final boolean directory;
    public final long contentLength;
    public final long lastModified;

    public final String scheme = "webdav";

    public WebDavFile(String host, String path, String username, DavResource resource) {
        super(path, host, username);
        var contentLengthObj = resource.props.contentLength;
        // Resources without a content length, such as collections, get -1.
        this.contentLength = contentLengthObj != null ? contentLengthObj.longValue() : -1;
        // Assumes the resource has a modification date; a null date would throw here.
        this.lastModified = resource.props.modified.getTime();
        // Only the content type "httpd/unix-directory" marks a directory, and directory paths get
        // a trailing slash, so "/docs" becomes "/docs/" while "/docs/" stays unchanged.
        this.directory = "httpd/unix-directory".equals(resource.props.contentType);
        if (this.directory && !path.endsWith("/")) {
            this.path = path + "/";
        }
    }

    /**
     * The root has path "/" and no backing resource, so its length and time are -1.
     */
    public WebDavFile(String host, String username) {
        super("/", host, username);
        this.contentLength = -1;
        this.lastModified = -1;
        this.directory = true;
    }

    @Override
    public String getScheme() { return scheme; }

    @Override
    public long getLength() { return contentLength; }

    @Override
    public long getLastModified() { return lastModified; }

    @Override
    public boolean isDirectory() { return directory; }
}
