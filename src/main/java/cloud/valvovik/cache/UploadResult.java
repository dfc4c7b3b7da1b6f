package cloud.valvovik.cache;

/**
 * Fields stay false or null until an upload implementation sets them.
 */
public final class UploadResult {
    public boolean complete;
    public String errorMessage;
    public boolean retry;
    public int[] resultCodes;
}
