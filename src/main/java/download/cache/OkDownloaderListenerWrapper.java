/*
 * Each OkDownload callback builds a new DownloadInfo from the current one with a new status,
 * sizes, speed and finish time, keeping the other fields. The new info goes through the bridge,
 * whose returned copy replaces info, and is then passed to each DownloadListener2. The listener
 * list is guarded by its own lock and copied before listeners are called, so they can be added or
 * replaced while an update runs.
 */
package download.cache;

import androidx.annotation.NonNull;

import app.download.DownloadInfo;
import app.download.DownloadListener2;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.util.ArrayList;
import java.util.List;

/**
 * The OkDownload listener of one download task: turns its events into DownloadInfo changes
 * (status 1 started, 2 running, 3 paused, 4 complete, 6 failed), hands each to the status bridge
 * and then to every added DownloadListener2.
 */
public final class OkDownloaderListenerWrapper extends DownloadListener1 {
    public final List<DownloadListener2> listeners = new ArrayList<>();
    public final DownloadStatus bridge;
    public DownloadInfo info;
    /**
     * -1 means no offset is marked yet, so a progress event before connected keeps the previous
     * speed.
     */
    private long lastOffset = -1L;
    private long lastTime;

    public OkDownloaderListenerWrapper(DownloadInfo info, DownloadStatus bridge) {
        this.info = info;
        this.bridge = bridge;
    }

    public void addListener(DownloadListener2 listener) {
        synchronized (listeners) {
            // Duplicates are skipped, so each listener hears an update only once.
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    public void setListener(DownloadListener2 listener) {
        synchronized (listeners) {
            listeners.clear();
            listeners.add(listener);
        }
    }

    private void update(int status, long downloaded, long total, long speed, Long finishTime, String serverName) {
        DownloadInfo old = info;
        // A null serverName keeps the earlier server file name. finishTime is taken as passed, so
        // every update except completion carries null.
        info = new DownloadInfo(old.url, old.dir, old.fileName, serverName != null ? serverName : old.fileNameFromResponse,
                status, old.downloadId, downloaded, total, speed, old.downloaderImplKey, old.createTime, finishTime,
                old.storageUri, old.documentInfo);
        // With a bridge, the stored copy becomes info, so listeners and later updates see it.
        if (bridge != null) info = bridge.onChanged(info);
        List<DownloadListener2> copy;
        synchronized (listeners) {
            // Copying under the lock lets listeners run without holding it.
            copy = new ArrayList<>(listeners);
        }
        for (DownloadListener2 listener : copy) listener.onUpdate(info);
    }

    @Override
    public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
        // A start keeps the known sizes and resets the speed to 0.
        update(1, info.downloadedSize, info.totalSize, 0L, null, null);
    }

    @Override
    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
    }

    @Override
    public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        // Marks the offset and time that the next progress event measures speed from.
        lastOffset = currentOffset;
        lastTime = System.currentTimeMillis();
        update(2, currentOffset, totalLength, 0L, null, task.getFilename());
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
        long now = System.currentTimeMillis();
        long speed = info.bytesPerSecond;
        // Speed is the bytes since the last event times 1000 over the elapsed ms: 50,000 bytes in
        // 250 ms gives 200,000 bytes per second. When no time has passed or no offset is marked,
        // the last speed is kept, which avoids dividing by zero.
        if (lastOffset >= 0 && now > lastTime) speed = (currentOffset - lastOffset) * 1000L / (now - lastTime);
        lastOffset = currentOffset;
        lastTime = now;
        update(2, currentOffset, totalLength, speed, null, null);
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, Exception realCause,
                        @NonNull Listener1Assist.Listener1Model model) {
        if (cause == EndCause.COMPLETED) {
            // The size is the file's length on disk when the task has a file, else the known
            // total. It is used for both downloaded and total.
            long size = task.getFile() != null ? task.getFile().length() : info.totalSize;
            update(4, size, size, 0L, System.currentTimeMillis(), task.getFilename());
        } else {
            // A cancel counts as paused (3), and any other end cause is failed (6). The sizes stay
            // as last known.
            update(cause == EndCause.CANCELED ? 3 : 6, info.downloadedSize, info.totalSize, 0L, null, null);
        }
    }
}
