package dav;

import java.io.IOException;

/**
 * Stand-in for sardine-android's SardineException (JitPack only): a WebDAV request that the server
 * answered with a failure status.
 */
public final class WebDavException extends IOException {
    public final int code;

    public WebDavException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
