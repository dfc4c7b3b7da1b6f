/*
 * A suspend function type with the new download's name, folder and URL bound in, so a coroutine
 * launcher can start it. The completion argument is accepted but never stored.
 */
package app.downloader.ui

import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine body that the download list starts for a new download: runs NewDownloadJob, then
 * onComplete has been called on the main thread.
 */
class NewDownloadLambda(
    private val name: String,
    private val viewModel: DownloaderViewModel,
    private val dir: String,
    private val url: String,
    private val onComplete: () -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        NewDownloadJob(name, viewModel, dir, url, onComplete).execute()
    }
}
