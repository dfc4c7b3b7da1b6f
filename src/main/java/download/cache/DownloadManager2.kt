/*
 * Keeps download records in a SQLite "record" table and an in-memory list, and drives OkDownload
 * tasks for them. The record list is loaded lazily once, newest first; after that, upsertRecord
 * replaces entries with the same downloadId and delete removes them. startDownload finds a running
 * task through downloaderImplKey in runningTasks and checks that the task's tag still equals the
 * record's downloadId. It then maps OkDownload's status to a record status, and either only saves
 * that status or enqueues the task through startTask. The init block installs the OkDownload
 * singleton with a filename strategy backed by a "response_name" table, so it runs on first access
 * to this object, before any OkDownload.with() call made here.
 */
package download.cache

import android.content.ContentValues
import app.download.DownloadInfo
import app.download.DownloadListener2
import app.download.DownloadListener3
import app.download.DownloadStore
import app.downloader.ui.DownloaderViewModel
import app.download.copy
import app.download.filePath
import app.download.name
import app.download.nameServer
import app.download.taskUrl
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.download.DownloadStrategy
import com.zenvevan.file.manager.FileApp
import urls.ClipboardUrlValidator
import app.status.DownloadStatusMapper
import java.io.File

/**
 * Serves as the DownloadStore, through getDownloads and update, and also exposes start, pause,
 * cancel, refresh and delete operations that write the same table and list.
 */
object DownloadManager2 : DownloadStore {
    /**
     * Observers told about changes: onUpdated after startTask and cancel, onRemoved after delete.
     */
    val listeners: MutableList<DownloadListener3> = mutableListOf()
    /**
     * One shared helper, created on first getDatabase call; every access here opens it and closes
     * it in a finally block.
     */
    private val dbHelper = lazy {
        DatabaseHelper()
    }
    /**
     * Runs once, on the first records() call. Rows with no url, dir or id are skipped by continue,
     * and missing sizes, speed and create_time default to 0. Callers lock on the returned list
     * itself.
     */
    private val allRecords = lazy {
        val recordList = mutableListOf<DownloadInfo>()
        val helper = getDatabase()
        try {
            helper.open()
            helper.db?.query("record", null, null, null, null, null, "create_time DESC")?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val url = DatabaseHelper.getString(cursor, "url") ?: continue
                        val dir = DatabaseHelper.getString(cursor, "dir") ?: continue
                        val name = DatabaseHelper.getString(cursor, "name")
                        val nameServer = DatabaseHelper.getString(cursor, "name_server")
                        // A missing status becomes -1, which is treated like any other value not
                        // in the list returned by values(7) and so falls back to 7.
                        val storedStatus = DatabaseHelper.getInt(cursor, "status") ?: -1
                        // 未知的状态值落到最后一个状态
                        val status = DownloadStatusMapper.values(7).firstOrNull { it == storedStatus } ?: 7
                        val downloadId = DatabaseHelper.getLong(cursor, "id") ?: continue
                        val downloadedSize = DatabaseHelper.getLong(cursor, "downloaded_size") ?: 0L
                        val totalSize = DatabaseHelper.getLong(cursor, "total_size") ?: 0L
                        val speed = DatabaseHelper.getLong(cursor, "speed") ?: 0L
                        // Stays nullable and becomes downloaderImplKey. A key saved by an earlier
                        // run may match no entry in runningTasks, and startDownload handles that
                        // through the tag check.
                        val okDownloaderId = DatabaseHelper.getInt(cursor, "ok_downloader_id")
                        val createTime = DatabaseHelper.getLong(cursor, "create_time") ?: 0L
                        val finishTime = DatabaseHelper.getLong(cursor, "finish_time")
                        val record = DownloadInfo(
                            url = url,
                            dir = dir,
                            name = name,
                            nameServer = nameServer,
                            status = status,
                            downloadId = downloadId,
                            downloadedSize = downloadedSize,
                            totalSize = totalSize,
                            speed = speed,
                            downloaderImplKey = okDownloaderId,
                            createTime = createTime,
                            finishTime = finishTime
                        )
                        recordList.add(record)
                    }
                }
        } finally {
            // Closing in finally keeps the shared helper's open and close calls paired even when
            // the query throws.
            helper.close()
        }
        recordList.toMutableList()
    }
    /**
     * Maps an OkDownload task id to its task. Each task's tag holds its record's downloadId. All
     * reads and writes lock on the map.
     */
    val runningTasks = mutableMapOf<Int, DownloadTask>()

    init {
        val builder = OkDownload.Builder(FileApp.instance)
        builder.downloadStrategy(object : DownloadStrategy() {
            // Order of choice: a name already cached for this URL in response_name wins. Otherwise
            // the base strategy's name, made unique against all record names, is cached for the
            // URL and returned.
            override fun determineFilename(originName: String?, task: DownloadTask): String {
                // 原始链接
                val originUrl = task.url
                // This copy keeps every field of task but answers getUrl with the redirect location
                // when that is non-empty, so the base naming below works from it instead.
                val originTask = object : DownloadTask(
                    originUrl,
                    task.uri,
                    task.priority,
                    task.readBufferSize,
                    task.flushBufferSize,
                    task.syncBufferSize,
                    task.syncBufferIntervalMills,
                    task.isAutoCallbackToUIThread,
                    task.minIntervalMillisCallbackProcess,
                    task.headerMapFields,
                    task.filename,
                    task.isPassIfAlreadyCompleted,
                    task.isWifiRequired,
                    task.isFilenameFromResponse,
                    task.setConnectionCount,
                    task.setPreAllocateLength,
                ) {
                    // Lets the base strategy derive a name from the redirect target. For a task
                    // whose redirectLocation is null or empty, the task's own URL is used.
                    override fun getUrl(): String {
                        return if (task.redirectLocation.isNullOrEmpty()) super.getUrl() else task.redirectLocation!!
                    }
                }
                // Computed before the cache lookup, so the base strategy runs even when a cached
                // name is returned below.
                val name = super.determineFilename(originName, originTask)

                // 查询服务器响应的名字
                val originUrlForQuery = task.url
                var nameServer: String? = null
                val queryHelper = getDatabase()
                try {
                    queryHelper.open()
                    // Keyed by task.url, the original URL rather than the redirect, which matches
                    // the key written by the insert below.
                    queryHelper.db?.query(
                        "response_name", null, "url = ?",
                        arrayOf(originUrlForQuery), null, null, null
                    )?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            nameServer = DatabaseHelper.getString(cursor, "name_server")
                        }
                    }
                } finally {
                    queryHelper.close()
                }
                // An empty cached name counts as absent, so naming falls through to the
                // unique-name path.
                if (!nameServer.isNullOrEmpty()) {
                    return nameServer!!
                }

                // 已存在的名字
                val existsNames = synchronized(records()) {
                    // A record contributes its name, or its nameServer when name is null; records
                    // with neither add nothing. The set is built after the lock is released.
                    records().mapNotNull { it.name ?: it.nameServer }
                }.toSet()

                // The predicate accepts a candidate only when no record uses it, so two records
                // never get the same generated name from here.
                ClipboardUrlValidator.uniqueName(
                    task.parentFile.absolutePath,
                    name,
                ) { !existsNames.contains(it) }.let { finalName ->
                    // 缓存名字
                    val insertHelper = getDatabase()
                    try {
                        insertHelper.open()
                        val values = ContentValues().apply {
                            put("url", task.url)
                            put("name_server", finalName)
                        }
                        // The insert's result is ignored; if it fails, finalName is still
                        // returned, and the next call for this URL computes a name again.
                        insertHelper.db?.insert("response_name", null, values)
                    } finally {
                        insertHelper.close()
                    }
                    return finalName
                }
            }
        })
        // A second install throws IllegalArgumentException.
        OkDownload.setSingletonInstance(builder.build())
    }

    /**
     * Cancels any running copy of the task first, so it has that side effect. Then returns -1 when
     * the breakpoint store holds no info with a non-null a(), otherwise task.b.
     */
    fun findTaskId(downloadInfo: DownloadInfo): Int {
        // Built from taskUrl, dir and name, just as startDownload builds its tasks, so the
        // breakpoint lookup meets the entry of the same download.
        val task = DownloadTask.Builder(downloadInfo.taskUrl(), downloadInfo.dir, downloadInfo.name)
        .build()

        val breakpointStore = OkDownload.with().breakpointStore()
        // findOrCreateId can hand out a fresh id for an unknown task; get then yields null and the
        // method returns -1.
        val info = breakpointStore.get(breakpointStore.findOrCreateId(task))

        // 取消正在执行的同一任务
        OkDownload.with().downloadDispatcher().cancel(task)
        if (info?.filename == null) {
            return -1
        }

        return task.id
    }

    fun getDatabase(): DatabaseHelper {
        return dbHelper.value
    }

    /**
     * Returns the live lazy list, not a copy; callers change it in place under
     * synchronized(records()).
     */
    fun records(): MutableList<DownloadInfo> {
        return allRecords.value
    }

    /**
     * Only updates an existing row, found by id or by url, dir and name; no row is inserted here,
     * since upsertRecord is what adds one. It then enqueues the task and notifies listeners.
     */
    fun startTask(viewModel: DownloadListener2?, info: DownloadInfo, task: DownloadTask) {
        var info = info
        val helper = getDatabase()
        try {
            helper.open()
            val id = info.downloadId

            // 优先使用传入的 id（已经是 record 表的 id），避免重复插入
            if (id > 0) {
                // 已有 id，直接更新
                val values = DatabaseHelper.toContentValues(info)
                helper.db?.update("record", values, "id = ?", arrayOf(id.toString()))
            } else {
                // 没有 id，先查询是否已存在
                val (sql, args) = if (info.name.isNullOrEmpty()) {
                    // name 为空时，使用 IS NULL 判断
                    Pair("url = ? AND dir = ? AND name IS NULL", arrayOf(info.url, info.dir))
                } else {
                    // name 不为空时，精确匹配
                    Pair("url = ? AND dir = ? AND name = ?", arrayOf(info.url, info.dir, info.name))
                }

                // An empty or null name is matched with IS NULL; any other name must match exactly
                // together with url and dir.
                helper.db?.query(
                    "record",
                    arrayOf("id"), sql, args, null, null, null,
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        // 已存在，更新记录
                        val existingId = DatabaseHelper.getInt(cursor, "id")?.toLong() ?: -1L
                        cursor.close()

                        if (existingId > 0) {
                            // 使用现有 id 更新记录
                            val existingValues = DatabaseHelper.toContentValues(info)
                            helper.db?.update(
                                "record",
                                existingValues,
                                "id = ?",
                                arrayOf(existingId.toString())
                            )
                            // Reassigned so the new wrapper and the listeners below receive the id
                            // of the row that was found.
                            info = info.copy(downloadId = existingId)
                        }
                    }
                }
            }
        } finally {
            helper.close()
        }


        // ★★★ 绑定最新的用户回调（注册回调） ★★★
        if (task.listener is OkDownloaderListenerWrapper) {
            val wrapper = task.listener as OkDownloaderListenerWrapper
            viewModel?.let { wrapper.addListener(it) }
            task.enqueue(task.listener)
        } else {
            task.enqueue(OkDownloaderListenerWrapper(info, DownloadStatus.DEFAULT).apply { viewModel?.let { addListener(it) } })
        }

        // Listeners hear about the task after it has been enqueued.
        listeners.forEach { listener ->
            listener.onUpdated(info)
        }
    }

    fun upsertRecord(info: DownloadInfo): DownloadInfo {
        // For status 4 or 5 the runtime key is cleared. The map entry is removed only when its tag
        // matches this downloadId, so a task that now belongs to another record under the same key
        // survives.
        var newInfo = if (info.status == 4 || info.status == 5) {
            val downloaderId = info.downloaderImplKey
            if (downloaderId != null) {
                // 从内存 map 中移除同一条记录
                synchronized(runningTasks) {
                    runningTasks[downloaderId]?.takeIf { it.tag == info.downloadId }
                        ?.let { runningTasks.remove(downloaderId) }
                }
            }

            info.copy(
                downloaderImplKey = null,
            )
        } else {
            info
        }

        // Replaces only an entry that is already in the list; a record inserted below is not added
        // to the in-memory list here.
        synchronized(records()) {
            val index = records().indexOfFirst { it.downloadId == newInfo.downloadId }
            if (index >= 0) {
                records()[index] = newInfo
            }
        }


        val helper = getDatabase()
        try {
            helper.open()
            val id = newInfo.downloadId

            // 优先使用传入的 id（已经是 record 表的 id），避免重复插入
            if (id > 0) {
                // 已有 id，直接更新
                val values = DatabaseHelper.toContentValues(newInfo)
                helper.db?.update("record", values, "id = ?", arrayOf(id.toString()))
            } else {
                // 没有 id，先查询是否已存在
                val (sql, args) = if (newInfo.name.isNullOrEmpty()) {
                    // name 为空时，使用 IS NULL 判断
                    Pair("url = ? AND dir = ? AND name IS NULL", arrayOf(newInfo.url, newInfo.dir))
                } else {
                    // name 不为空时，精确匹配
                    Pair("url = ? AND dir = ? AND name = ?", arrayOf(newInfo.url, newInfo.dir, newInfo.name))
                }

                // Stays -1 when no row matches or the id column is null, which leads to the insert
                // below.
                var existingId = -1L
                helper.db?.query(
                    "record",
                    arrayOf("id"), sql, args, null, null, null,
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {

                        // 已存在，更新记录
                        existingId = DatabaseHelper.getInt(cursor, "id")?.toLong() ?: -1L
                        if (existingId > 0) {
                            // 使用现有 id 更新记录
                            val existingValues = DatabaseHelper.toContentValues(newInfo)
                            helper.db?.update("record", existingValues, "id = ?", arrayOf(existingId.toString()))
                            newInfo = newInfo.copy(downloadId = existingId)
                        }
                    }
                }

                // Example: no row matches, and insert returns 17, so the result carries downloadId
                // 17. SQLiteDatabase.insert returns -1 on error, which leaves downloadId
                // unchanged.
                if (existingId <= 0) {
                    // 不存在，插入新记录
                    val insertedId = helper.db?.insert("record", null, DatabaseHelper.toContentValues(newInfo))
                    if (insertedId != null && insertedId >= 0) {
                        newInfo = newInfo.copy(downloadId = insertedId)
                    }
                }
            }
        } finally {
            helper.close()
        }

        return newInfo
    }

    /**
     * Each status-4 record whose file is gone is rewritten as status 5 with size 0 and no finish
     * time. upsertRecord locks the same list again, which is allowed because the lock is
     * reentrant, and it replaces the entry by index. The live list is returned.
     */
    override fun getDownloads(): List<DownloadInfo> {
        synchronized(records()) {
            records().filter { it.status == 4 }.forEach { info ->
                val file = File(info.filePath())
                if (!file.exists()) {
                    // File missing, update the record status
                    val updatedInfo = info.copy(status = 5, downloadedSize = 0L, finishTime = null)
                    upsertRecord(updatedInfo)
                }
            }
            return records()
        }
    }

    /**
     * Attaches the listener to the running task only when the record has a key, the key is in
     * runningTasks and the task's tag equals downloadId; otherwise returns false. The cast expects
     * every task stored here to carry a wrapper.
     */
    override fun update(
        downloadInfo: DownloadInfo,
        listener: DownloadListener2
    ): Boolean {

        val downloaderId = downloadInfo.downloaderImplKey
            ?: return false

        synchronized(runningTasks) {
            val task = runningTasks[downloaderId]
            if (task != null) {
                if (task.tag != downloadInfo.downloadId) return false

                // 给任务添加监听器

                val wrapper = task.listener as OkDownloaderListenerWrapper
                wrapper.addListener(listener)
                return true
            }
        }
        return false
    }


    /**
     * findTaskId also cancels the matching task in the dispatcher. The record is saved with status
     * 3, and its key is set to the found task id, or null when findTaskId gives -1.
     */
    fun cancel(downloadInfo: DownloadInfo): DownloadInfo {
        val downloaderImplKey = findTaskId(downloadInfo).let{if (it == -1) null else it}
        val newInfo = downloadInfo.copy(status = 3, downloaderImplKey = downloaderImplKey)
        upsertRecord(newInfo)

        listeners.forEach { listener ->
            listener.onUpdated(newInfo)
        }
        return newInfo
    }

    /**
     * Clears the task from runningTasks and its breakpoint entry, then removes the record from the
     * list and the table. Files named by name and nameServer in dir are deleted only when checked
     * is false.
     */
    fun delete(downloadInfo: DownloadInfo, checked: Boolean) {
        val id = findTaskId(downloadInfo).let{if (it == -1) null else it}
        // Forget the task and its stored progress
        id?.let { downloaderId ->
            synchronized(runningTasks) {
                runningTasks.remove(downloaderId)
            }
            OkDownload.with().breakpointStore().remove(downloaderId)
        }

        // Remove from memory list
        synchronized(records()) {
            records().removeAll { it.downloadId == downloadInfo.downloadId }
        }

        // Delete from database
        val helper = getDatabase()
        try {
            helper.open()
            helper.db?.delete("record", "id = ?", arrayOf(downloadInfo.downloadId.toString()))
        } finally {
            helper.close()
        }

        if (!checked) {
            // Delete the downloaded files as well
            if (downloadInfo.name != null) {
                val file = File(downloadInfo.dir, downloadInfo.name)
                if (file.exists()) {
                    file.delete()
                }
            }
            if (downloadInfo.nameServer != null) {
                val file = File(downloadInfo.dir, downloadInfo.nameServer)
                if (file.exists()) {
                    file.delete()
                }
            }
        }

        // Listeners receive the removed record with status 3.
        listeners.forEach { listener ->
            listener.onRemoved(downloadInfo.copy(status = 3))
        }
    }

    fun resume(info: DownloadInfo, listener: DownloadListener2?): DownloadInfo = startDownload(info, listener)

    /**
     * Same as cancel: the breakpoint entry is kept, unlike in refresh and delete.
     */
    fun pause(info: DownloadInfo): DownloadInfo = cancel(info)

    /** Downloads again from the start: the stored progress and the old file are dropped first. */
    fun refresh(info: DownloadInfo): DownloadInfo {
        // findTaskId cancels a running copy before its stored progress is removed.
        val id = findTaskId(info)
        if (id != -1) OkDownload.with().breakpointStore().remove(id)
        File(info.filePath()).delete()
        return startDownload(info.copy(status = 1, downloadedSize = 0L, finishTime = null), null)
    }

    fun startDownload(info: DownloadInfo, viewModel: DownloadListener2?): DownloadInfo {
        // A null key simply finds no entry.
        val taskId = synchronized(runningTasks) {
            runningTasks[info.downloaderImplKey]
        }
        // False when no task is found or its tag belongs to another record. In that case the stale
        // key is cleared and saved before a new task is built.
        val sameTask = taskId?.tag == info.downloadId
        val newInfo = if (sameTask) {
            info
        } else {
           info.copy(downloaderImplKey = null).also {
               upsertRecord(it)
           }
        }

        val downloadTask = if (sameTask) taskId else null
        val status = if (downloadTask != null) {
            StatusUtil.getStatus(downloadTask)
        } else {
            StatusUtil.getStatus(
                    DownloadTask.Builder(newInfo.taskUrl(), newInfo.dir, newInfo.name)
                        .build())
        }

        // Example: an ordinal of 1 stores status 2 and returns without enqueuing anything. Any
        // ordinal other than 0, 1 or 2 gives null and falls through to starting the task.
        val newDownloadInfo = when (DownloadStatusMapper.ordinal(status)) {
            0 -> newInfo.copy(status = 1)
            1 -> newInfo.copy(status = 2)
            2 -> newInfo.copy(status = 4)
            else -> null
        }

        if (newDownloadInfo != null) {
            upsertRecord(newDownloadInfo)
            return newDownloadInfo
        }

        // 启动任务，没有运行中的任务时根据记录新建
        val startingInfo = newInfo.copy(status = 1)

        // A matching running task is enqueued again instead of being rebuilt.
        val task = downloadTask
        if (task !=null) {
            startTask(viewModel, startingInfo, task)
            return startingInfo
        }

        // Progress callbacks come at most once per 1000 ms and are not posted to the UI thread.
        val builder = DownloadTask.Builder(startingInfo.taskUrl(), startingInfo.dir, startingInfo.name).apply {
            setMinIntervalMillisCallbackProcess(1000)
            setAutoCallbackToUIThread(false)
            setPriority(1)
        }

        val newTask = builder.build()
        val startingInfo2 = startingInfo.copy(
            downloaderImplKey = newTask.id,
        )
        // The tag ties the task to its record, so later lookups can check that a key still belongs
        // to the same downloadId.
        newTask.tag = startingInfo2.downloadId
        // Registered before startTask, so update() and upsertRecord can find the task as soon as
        // it is enqueued.
        synchronized(runningTasks) {
            runningTasks[newTask.id] = newTask
        }

        startTask(viewModel, startingInfo2, newTask)
        return startingInfo2
    }

    /**
     * Locks runningTasks and then each wrapper's listener list in that order. A task with no
     * listener is skipped through the nullable cast.
     */
    fun removeListener(listener: DownloadListener2) {
        synchronized(runningTasks) {
            // Remove from all task listener lists
            runningTasks.values.forEach { task ->
                (task.listener as OkDownloaderListenerWrapper?)?.let { wrapper ->
                    synchronized(wrapper.listeners) {
                        wrapper.listeners.remove(listener)
                    }
                }
            }
        }
    }
}
