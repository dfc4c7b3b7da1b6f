/*
 * Keeps an in-memory list of downloads for the screen and publishes copies of it through LiveData.
 * It loads the list from the store on creation and adds itself to the download manager's
 * listeners. Listener callbacks arrive as added, updated, completed or removed events. Every read
 * or write of infoList goes through the shared mutex, which the job classes also lock. Each change
 * ends with postValue of a fresh copy, so observers never hold the list that is being mutated.
 * Clearing the view model detaches it from the store and the manager.
 */
package app.downloader.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import model.DocumentInfo
import app.download.DownloadInfo
import app.download.DownloadListener2
import app.download.DownloadListener3
import app.download.DownloadStore
import com.zenvevan.file.manager.provider.ExternalStorageProvider
import download.cache.DownloadManager2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DownloaderViewModel: ViewModel(), DownloadListener2, DownloadListener3 {
    /**
     * Only touch this list while holding mutex; the jobs in this package reach into it directly.
     */
    val infoList = ArrayList<DownloadInfo>()
    val mutex = Mutex()
    val downloads = MutableLiveData<List<DownloadInfo>>()
    val downloadsView: LiveData<List<DownloadInfo>>
        get() = downloads

    val loading = MutableLiveData<Boolean>()
    val loadingView: LiveData<Boolean>
        get() = loading

    init {
        refresh()
        val listeners = DownloadManager2.listeners
        // The membership check keeps a second registration out if this instance is already in the
        // listener list.
        if (this !in listeners) {
            listeners.add(this)
        }
    }

    /**
     * Sets storageUri even when the lookup yields null, but documentInfo is only replaced on a
     * non-null uri.
     */
    fun resolveUri(downloadInfo: DownloadInfo) {
        val uri = ExternalStorageProvider.getUriForPath(downloadInfo.getFilePath())
        downloadInfo.storageUri = uri
        if (uri != null) {
            downloadInfo.documentInfo = DocumentInfo.fromUri(uri)
        }
    }

    /**
     * Each event launches its own IO coroutine, so the mutex is what orders concurrent updates
     * against each other and against refresh.
     */
    override fun onUpdate(downloadInfo: DownloadInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                // replace the known entry, or put a new one on top
                var added = false
                val iterator = infoList.listIterator()
                while (iterator.hasNext()) {
                    val old = iterator.next()
                    if (old.downloadId == downloadInfo.downloadId) {
                        // A new lookup is done only when the path or status changed or the
                        // incoming object has no documentInfo; otherwise the incoming object is
                        // stored as is.
                        if (old.getFilePath() != downloadInfo.getFilePath() ||
                            downloadInfo.documentInfo == null ||
                            old.status != downloadInfo.status) {
                            resolveUri(downloadInfo)
                        }
                        iterator.set(downloadInfo)
                        added = true
                        break
                    }
                }
                if (!added) {
                    // An unknown id goes to the front, e.g. ids [5, 3] plus an update for 7 become
                    // [7, 5, 3].
                    infoList.add(0, downloadInfo)
                }

                // postValue is used because this runs on an IO thread; toList hands observers a
                // separate snapshot.
                downloads.postValue(infoList.toList())
            }
        }
    }

    override fun onAdded(downloadInfo: DownloadInfo) {
        onUpdate(downloadInfo)
    }

    override fun onUpdated(downloadInfo: DownloadInfo) {
        onUpdate(downloadInfo)
    }

    override fun onRemoved(downloadInfo: DownloadInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                infoList.removeAll { it.downloadId == downloadInfo.downloadId }
                downloads.postValue(infoList.toList())
            }
        }
    }

    override fun onCompleted(downloadInfo: DownloadInfo) {
        onUpdate(downloadInfo)
    }

    /**
     * Undoes both registrations: the manager listener from init and the store listener handed over
     * in refresh.
     */
    override fun onCleared() {
        DownloadStore.SORT_ORDER.removeListener(this)
        DownloadManager2.listeners.remove(this)
    }

    fun refresh() {
        loading.postValue(true)
        viewModelScope.launch(Dispatchers.IO) {
            // Detaches first so that a repeated refresh does not leave an earlier registration
            // behind before the loop below passes this view model to update again.
            DownloadStore.SORT_ORDER.removeListener(this@DownloaderViewModel)
            val list = DownloadStore.SORT_ORDER.getDownloads()
            // URIs are resolved before the lock is taken, keeping the slow lookups out of the
            // critical section.
            list.forEach { resolveUri(it) }
            mutex.withLock {
                infoList.clear()
                infoList.addAll(list)
                downloads.postValue(infoList.toList())
                infoList.forEach {
                    // Only entries whose status is 1 or 2 are passed to update with this view
                    // model as the listener.
                    if (it.status == 2 || it.status == 1) {
                        DownloadStore.SORT_ORDER.update(it, this@DownloaderViewModel)
                    }
                }
            }
        }.invokeOnCompletion {
            // Runs whether the coroutine finished or failed, so the loading flag is always turned
            // off.
            loading.postValue(false)
        }
    }
}
