package cloud.valvovik.cache;

import app.filemanager.util.Cancellable;

import java.io.IOException;
import java.io.InputStream;

import transfer.UploadPipe;

public interface CloudFsClient {
    /**
     * Result codes travel back through the caller's int array.
     */
    UploadPipe download(CloudUser user, String path, long size, String name, int[] codes) throws IOException;

    /**
     * Declares no checked exception, so failures arrive through the returned UploadResult.
     */
    UploadResult upload(CloudUser user, String path, InputStream input, long size, Cancellable cancellable);
}
