package upload;

import java.io.PipedOutputStream;

/**
 * The writing end of an upload: the caller writes the file into it while a background task reads
 * the connected PipedInputStream and sends it. The task reports its outcome in status.
 */
public class UploadPipe extends PipedOutputStream {
    /** Set by the upload task: 0 while running, 2 when the upload succeeded, 1 when it failed. */
    public volatile int status;
}
