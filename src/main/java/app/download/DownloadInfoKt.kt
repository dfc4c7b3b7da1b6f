/*
 * Top-level Kotlin functions that build a DownloadInfo with defaults, copy it one field at a time,
 * and read some of its fields under other names. Both the factory and copy end in the same
 * 14-argument constructor. createTime defaults to the clock at each call, and status defaults to
 * 1, the PENDING code of DownloadCategory.
 */
package app.download

/**
 * The Kotlin names of DownloadInfo: the record's own file name is name, the name the server gave
 * is nameServer, the speed is speed; construction and copy take them as named arguments.
 */
fun DownloadInfo(
    url: String,
    dir: String,
    name: String? = null,
    nameServer: String? = null,
    status: Int = 1,
    downloadId: Long = -1L,
    downloadedSize: Long = 0L,
    totalSize: Long = 0L,
    speed: Long = 0L,
    downloaderImplKey: Int? = null,
    createTime: Long = System.currentTimeMillis(),
    finishTime: Long? = null,
): DownloadInfo = DownloadInfo(url, dir, name, nameServer, status, downloadId, downloadedSize, totalSize, speed,
    downloaderImplKey, createTime, finishTime, null, null)

/**
 * Each argument defaults to the current value, so copy(status = 4) changes only the status. Unlike
 * the factory, which passes null for the last two constructor arguments, copy carries storageUri
 * and documentInfo over from the original.
 */
fun DownloadInfo.copy(
    url: String = this.url,
    dir: String = this.dir,
    name: String? = this.fileName,
    nameServer: String? = this.fileNameFromResponse,
    status: Int = this.status,
    downloadId: Long = this.downloadId,
    downloadedSize: Long = this.downloadedSize,
    totalSize: Long = this.totalSize,
    speed: Long = this.bytesPerSecond,
    downloaderImplKey: Int? = this.downloaderImplKey,
    createTime: Long = this.createTime,
    finishTime: Long? = this.finishTime,
): DownloadInfo = DownloadInfo(url, dir, name, nameServer, status, downloadId, downloadedSize, totalSize, speed,
    downloaderImplKey, createTime, finishTime, storageUri, documentInfo)

val DownloadInfo.name: String? get() = fileName

val DownloadInfo.nameServer: String? get() = fileNameFromResponse

val DownloadInfo.speed: Long get() = bytesPerSecond

fun DownloadInfo.taskUrl(): String = uniqueUrl

/**
 * Without parentheses, filePath reads the record's member property rather than calling this
 * function, so the result is the stored path.
 */
fun DownloadInfo.filePath(): String = filePath
