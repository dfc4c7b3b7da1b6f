/*
 * Creates a new download from a URL, directory and optional name. It picks a file name not used by
 * any known download, signals the caller on the main thread, then validates the URL and inserts a
 * record row to obtain its id. An OkDownload task is built from that record, checked against tasks
 * already pending or running, registered in the manager's records and running tasks, and enqueued
 * with a listener wrapper that reports to the view model. Finally, every manager listener and the
 * view model itself are told about the new entry.
 */
package app.downloader.ui

import app.download.DownloadInfo
import app.download.copy
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import urls.ClipboardUrlValidator
import download.cache.DatabaseHelper
import download.cache.DownloadManager2
import download.cache.DownloadStatus
import download.cache.OkDownloaderListenerWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class NewDownloadJob(private val name: String, val viewModel: DownloaderViewModel, private val dir: String, private val url: String, private val onComplete: () -> Unit) {

    suspend fun execute() {
        var fileName: String? = name
        if (fileName!!.isNotEmpty()) {
            // The set of taken names is a snapshot, and the lock is released before the name is
            // chosen.
            val toSet = viewModel.mutex.withLock {
                viewModel.infoList.mapNotNull { it.fileName }.toSet()
            }
            // pick a name that no known download uses yet
            fileName = ClipboardUrlValidator.uniqueFileName(dir, fileName!!) {
                it !in toSet
            }
        }
        // onComplete runs before validation or storage, so the caller is signalled even if a later
        // step throws.
        withContext(Dispatchers.Main) {
            onComplete()
        }

        // An empty name becomes null, and both the record and the task get null.
        if (fileName != null && fileName!!.isEmpty()) {
            fileName = null
        }
        if (!ClipboardUrlValidator.isValidUrl(url)) {
            throw IllegalArgumentException("url invalid")
        }
        val db = DownloadManager2.getDatabase()
        var downloadInfo = DownloadInfo(url = url, dir = dir, name = fileName)
        try {
            db.open()
            val rowId = db.db?.insert("record", null, DatabaseHelper.toContentValues(downloadInfo))
            // A null or negative row id leaves downloadInfo as it was, and the check below throws
            // only if its id is still negative.
            if (rowId != null && rowId >= 0) {
                downloadInfo = downloadInfo.copy(downloadId = rowId)
            }
        } finally {
            // Closing in finally releases the database even when the insert throws.
            db.close()
        }
        if (downloadInfo.downloadId < 0) {
            throw IllegalStateException("failed to store in db")
        }

        // The task is keyed by getUniqueUrl rather than the raw url.
        val builder = DownloadTask.Builder(downloadInfo.getUniqueUrl(), dir, fileName)
        builder.setMinIntervalMillisCallbackProcess(1000)
        builder.setAutoCallbackToUIThread(false)
        builder.setPreAllocateLength(false)
        builder.setPriority(1)
        val task = builder.build()
        // A task the engine already holds is refused before anything is added to the records or
        // enqueued.
        if (StatusUtil.isSameTaskPendingOrRunning(task)) {
            throw IllegalStateException("the task already exist in okDownloader")
        }
        // downloaderImplKey ties the record to the OkDownload task id.
        downloadInfo = downloadInfo.copy(downloaderImplKey = task.id)
        synchronized(DownloadManager2.records()) {
            DownloadManager2.records().add(downloadInfo)
        }
        DownloadManager2.upsertRecord(downloadInfo)
        val okDownloadListenerWrapper = OkDownloaderListenerWrapper(downloadInfo, DownloadStatus.DEFAULT)
        okDownloadListenerWrapper.setListener(viewModel)
        task.enqueue(okDownloadListenerWrapper)
        // The tag holding the record id is set after enqueue is called.
        task.tag = downloadInfo.downloadId
        synchronized(DownloadManager2.runningTasks) {
            DownloadManager2.runningTasks.put(task.id, task)
        }
        // The view model is normally among these listeners, so it may receive this entry twice;
        // the second onUpdate replaces it by id instead of adding a duplicate.
        DownloadManager2.listeners.forEach {
            it.onCompleted(downloadInfo)
        }
        viewModel.onUpdate(downloadInfo)
    }
}
