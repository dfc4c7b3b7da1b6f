/*
 * Plain holder for an upload's success, upload id, finished flag and block list.
 */
package cloud.valvovik.cache;

public final class UploadResult {
    public boolean success;
    public String uploadId;
    public boolean finished;
    public int[] blockList;
}
