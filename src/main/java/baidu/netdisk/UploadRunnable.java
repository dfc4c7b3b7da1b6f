/*
 * Uploads the data read from a pipe as numbered slices to cloud storage, then commits the file.
 * The result is stored in the pipe's status: 2 when every slice uploaded and the server-side
 * create succeeded, and 1 otherwise. The input side of the pipe is closed however the upload ends.
 */
package baidu.netdisk;

import cloud.valvovik.cache.CloudUser;

import kotlin.jvm.internal.Intrinsics;

import ioutil.IoUtils;

import upload.UploadPipe;

import java.io.PipedInputStream;
import java.util.ArrayList;

public final class UploadRunnable implements Runnable {
    public final BaiduNetDisk netDisk;
    public final CloudUser user;
    public final String dest;
    public final long fileSize;
    public final PipedInputStream pis;
    public final String uploadId;
    /**
     * Slice sequence numbers expected for this upload; their count decides completeness.
     */
    public final int[] partseqs;
    /**
     * Shared with the writing side, which reads the status this task sets.
     */
    public final UploadPipe pos;

    public UploadRunnable(BaiduNetDisk baiduNetDisk, CloudUser cloudUser, String dest, long fileSize, PipedInputStream pipedInputStream, String uploadId, int[] partseqs, UploadPipe uploadingPipe) {
        this.netDisk = baiduNetDisk;
        this.user = cloudUser;
        this.dest = dest;
        this.fileSize = fileSize;
        this.pis = pipedInputStream;
        this.uploadId = uploadId;
        this.partseqs = partseqs;
        this.pos = uploadingPipe;
    }

    @Override
    public final void run() {
        BaiduNetDisk baiduNetDisk = this.netDisk;
        CloudUser cloudUser = this.user;
        String dest = this.dest;
        long fileSize = this.fileSize;
        PipedInputStream pipedInputStream = this.pis;
        String uploadId = this.uploadId;
        int[] partseqs = this.partseqs;
        UploadPipe uploadingPipe = this.pos;
        // The captured values are checked at run time, so a null field throws before any upload
        // starts.
        Intrinsics.checkNotNullParameter(baiduNetDisk, "this$0");
        Intrinsics.checkNotNullParameter(cloudUser, "$user");
        Intrinsics.checkNotNullParameter(dest, "$dest");
        Intrinsics.checkNotNullParameter(pipedInputStream, "$pis");
        Intrinsics.checkNotNullParameter(uploadId, "$uploadId");
        Intrinsics.checkNotNullParameter(partseqs, "$partseqs");
        Intrinsics.checkNotNullParameter(uploadingPipe, "$pos");
        try {
            ArrayList uploaded = BaiduNetDisk.uploadSlices(cloudUser, dest, fileSize, pipedInputStream, uploadId, partseqs);
            boolean complete = false;
            // Complete only when the uploaded list exists and matches the expected count. Example:
            // 3 expected and 2 returned gives status 1, and the create is skipped.
            if (uploaded != null && uploaded.size() == partseqs.length) {
                complete = true;
            }
            // The create runs only for a complete upload, so status 2 needs both conditions. If
            // uploadSlices throws, no status is written.
            uploadingPipe.status = (!complete || !BaiduNetDisk.createFileOnServer(cloudUser, dest, fileSize, false, uploadId, uploaded)) ? 1 : 2;
        } finally {
            // Closing the read side makes later writes into the pipe fail rather than block.
            IoUtils.closeQuietly(pipedInputStream);
        }
    }
}
