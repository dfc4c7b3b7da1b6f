/*
 * Integer codes from 1 to 7 shared between the download records and the downloader screen; the
 * class holds only constants and cannot be instantiated.
 */
package app.download;

/**
 * The download states as the downloader screen groups them (values of DownloadInfo.status, see
 * DownloadStatusMapper.NAMES): a download whose file went missing counts as cancelled.
 */
public final class DownloadCategory {
    public static final int PENDING = 1;
    public static final int RUNNING = 2;
    public static final int PAUSED = 3;
    public static final int COMPLETED = 4;
    public static final int CANCELLED = 5;
    public static final int ERROR = 6;
    public static final int UNKNOWN = 7;

    private DownloadCategory() {
    }
}
