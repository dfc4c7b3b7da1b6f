/*
 * onChanged passes the record through DownloadManager2.INSTANCE.upsertRecord and tells each
 * listener about the returned copy, not the input. Status 4 goes to onCompleted and any other
 * status to onUpdated. The same copy is returned to the caller.
 */
package download.cache;

import app.download.DownloadInfo;
import app.download.DownloadListener3;

/**
 * Where a running download's changes go before its own listeners hear them: DEFAULT stores the
 * record and tells the download list listeners (onUpdated, or onCompleted when finished).
 */
public class DownloadStatus {
    public static final DownloadStatus DEFAULT = new DownloadStatus();

    public DownloadInfo onChanged(DownloadInfo info) {
        DownloadInfo stored = DownloadManager2.INSTANCE.upsertRecord(info);
        for (DownloadListener3 listener : DownloadManager2.INSTANCE.getListeners()) {
            if (stored.status == 4) listener.onCompleted(stored);
            else listener.onUpdated(stored);
        }
        return stored;
    }
}
