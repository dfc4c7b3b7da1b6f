/*
 * Uploads a piped stream to a WebDAV URL, meant to run on its own thread, and reports the outcome
 * through the pipe's status field.
 */
package app.webdav;

import http.PartSource;
import upload.UploadPipe;

import java.io.PipedInputStream;

public final class UrlPipeWriter implements Runnable {
    public final WebDavStorage store;
    public final String url;
    public final PipedInputStream pis;
    public final long offset;
    public final UploadPipe pos;

    public UrlPipeWriter(WebDavStorage store, String url, PipedInputStream pis, long offset, UploadPipe pos) {
        this.store = store;
        this.url = url;
        this.pis = pis;
        this.offset = offset;
        this.pos = pos;
    }

    @Override
    public void run() {
        try {
            store.getClient().putResource(url, new PartSource(offset, pis, true));
            // Status 2 is set only after putResource returns normally.
            pos.status = 2;
        } catch (Throwable ex) {
            // Catching Throwable means any failure, errors included, ends as status 1 instead of
            // escaping the thread.
            pos.status = 1;
        }
    }
}
