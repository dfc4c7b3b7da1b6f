package download.store;

import java.io.IOException;

import status.DownloadStatus;
import task.DownloadTask;

/**
 * Persists DownloadInfo records by int id, along with dirty-file marks and filenames learned from
 * responses.
 */
public interface Store {

    void release();

    DownloadInfo findInfo(DownloadTask task, DownloadInfo info);

    boolean markDirty(int id);

    boolean update(DownloadInfo info) throws IOException;

    DownloadInfo createInfo(DownloadTask task) throws IOException;

    int getIdOf(DownloadTask task);

    boolean isFinished(int id);

    DownloadInfo get(int id);

    boolean supportsRecovery();

    void onTaskEnd(int id, DownloadStatus status, IOException e);

    void updateOffset(DownloadInfo info, int blockIndex, long increment) throws IOException;

    void onStart();

    boolean removeDirty(int id);

    String findFilename(String url);

    void remove(int id);
}
