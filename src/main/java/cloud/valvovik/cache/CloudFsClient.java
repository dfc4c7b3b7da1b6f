/*
 * Declares two cloud upload calls: preCreate returns an UploadResult, and openUploadStream takes
 * an upload id and block list.
 */
package cloud.valvovik.cache;

import app.filemanager.util.Cancellable;

import java.io.IOException;
import java.io.InputStream;

import upload.UploadPipe;

public interface CloudFsClient {
    UploadPipe openUploadStream(CloudUser user, String path, long size, String uploadId, int[] blockList) throws IOException;

    UploadResult preCreate(CloudUser user, String path, InputStream input, long size, Cancellable cancellable);
}
