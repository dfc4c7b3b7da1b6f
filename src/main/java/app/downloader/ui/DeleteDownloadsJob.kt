/*
 * Deletes each given download through the store, passing removeFile on, then under the view
 * model's mutex removes every entry with a deleted id and posts a copy.
 */
package app.downloader.ui

import app.download.DownloadInfo
import app.download.DownloadStore
import kotlinx.coroutines.sync.withLock

class DeleteDownloadsJob(val downloads: MutableList<DownloadInfo>, val viewModel: DownloaderViewModel, private val removeFile: Boolean) {
    suspend fun execute() {
        val set = mutableSetOf<Long>()
        downloads.forEach {
            DownloadStore.SORT_ORDER.delete(it, removeFile)
            set.add(it.downloadId)
        }
        // The store calls above run without the lock, which is taken only for the list change so
        // that it cannot interleave with the view model's own updates.
        viewModel.mutex.withLock {
            viewModel.infoList.removeAll { it.downloadId in set }
            viewModel.downloads.postValue(viewModel.infoList.toList())
        }
    }
}
