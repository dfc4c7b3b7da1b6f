/*
 * Defines the operations a download record store offers: creating, looking up, updating and
 * removing records, recording block offsets and task ends, and setting or clearing dirty marks.
 * update, createInfo and updateOffset may throw IOException. SqliteStore implements it over an
 * in-memory cache and SQLite.
 */
package download.store;

import java.io.IOException;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;

/**
 * Persists BreakpointInfo records by int id, along with dirty-file marks and filenames learned from
 * responses.
 */
public interface Store {

    void release();

    BreakpointInfo findInfo(DownloadTask task, BreakpointInfo info);

    boolean markDirty(int id);

    boolean update(BreakpointInfo info) throws IOException;

    BreakpointInfo createInfo(DownloadTask task) throws IOException;

    int getIdOf(DownloadTask task);

    boolean isFinished(int id);

    BreakpointInfo get(int id);

    boolean supportsRecovery();

    void onTaskEnd(int id, EndCause status, IOException e);

    void updateOffset(BreakpointInfo info, int blockIndex, long increment) throws IOException;

    void onStart();

    boolean removeDirty(int id);

    String findFilename(String url);

    void remove(int id);
}
