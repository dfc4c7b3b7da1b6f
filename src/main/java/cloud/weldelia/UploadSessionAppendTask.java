/*
 * Runs uploadChunked with the session id from an earlier start request; the finally block then
 * always sets pipe.status and frees resources, so the writing side learns the result even when the
 * upload throws.
 */
package cloud.weldelia;

import cloud.valvovik.cache.CloudUser;

import java.io.IOException;
import java.io.PipedInputStream;

import okhttp3.ResponseBody;

import upload.UploadPipe;

/**
 * Background half of a Dropbox upload session (files of 150 MiB and more): appends what arrives on
 * the pipe in chunks, commits the session and reports the outcome in pipe.status (2 ok, 1 failed).
 */
public final class UploadSessionAppendTask implements Runnable {
    public final DropboxProvider provider;
    public final CloudUser user;
    public final String path;
    public final String sessionId;
    public final long length;
    public final PipedInputStream in;
    public final UploadPipe pipe;
    /** The body of the session start reply, closed once the upload ends. */
    public final ResponseBody startBody;

    public UploadSessionAppendTask(DropboxProvider provider, CloudUser user, String path, String sessionId, long length,
                                   PipedInputStream in, UploadPipe pipe, ResponseBody startBody) {
        this.provider = provider;
        this.user = user;
        this.path = path;
        this.sessionId = sessionId;
        this.length = length;
        this.in = in;
        this.pipe = pipe;
        this.startBody = startBody;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            // If uploadChunked throws, ok stays false, so status 1 is recorded before the
            // exception leaves run.
            ok = provider.uploadChunked(user, path, sessionId, length, in);
        } finally {
            pipe.status = ok ? 2 : 1;
            // A null startBody is skipped; otherwise it is closed only now, after the whole
            // session.
            if (startBody != null) startBody.close();
            try {
                // Closing the read end makes further writes into this pipe fail instead of
                // blocking.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
