/*
 * Runs one of many small deferred actions, chosen by an integer id, against an object passed in
 * with it. run() casts target to the type that id expects and performs the action, so a target of
 * the wrong type throws ClassCastException. Most ids make a single call. The larger ones recreate
 * an activity with a reflective path before API 28, delete selected cleaner results and report the
 * freed size, drain the copy/move queue, show task progress, and set up the downloader
 * notification channel. Several actions block or touch the file system and hand UI work back
 * through ThreadHelper.runOnMain.
 */
package compat

import analytics.EventCollector
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.provider.DocumentsContract
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.clean.CleanFragment
import app.clean.DetailFragment
import app.clean.DirectoryFragment
import app.clean.DownloaderFragment
import app.clean.HomeFragment
import app.clean.result.ResultItem
import app.downloader.ui.DownloadNotifier
import app.files.BillingConstants
import app.files.FileUtils
import app.files3.FileInfo
import app.filetask.CopyMoveQueue
import app.filetask.TaskProgressListener
import app.progress.ProgressDialogFragment
import app.scan.FileStoreDatabase
import app.scheduler.DispatchRunnable
import app.task.TaskRunnable
import app.tasks.NotifyTask
import tasks.PendingTask
import archive.ArchiveOpener
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.zenvevan.file.manager.DocumentsActivity
import com.zenvevan.file.manager.FileApp
import com.zenvevan.file.manager.R
import com.zenvevan.file.manager.cloud.CloudFsSignInActivity
import com.zenvevan.file.manager.file.runner.FileRunnerChooserActivity
import com.zenvevan.file.manager.provider.CloudStorageProvider
import app.cache.entry.AppCacheEntry
import app.cache.entry.FileCacheEntry
import app.files2.FileProvider
import com.zenvevan.file.manager.ui.addressbar.PathIndicatorView
import com.zenvevan.file.manager.ui.dialog.ShowDialogActivity
import concurrent.ThreadHelper
import events.PostedTask
import java.io.FileNotFoundException
import kotlin.jvm.internal.Ref
import media.TrackHandler
import iap.FlowListener
import iap.SkuCallback
import tasking.TaskMonitor
import config.BuildFlags
import format.FileSizeFormatter as FileDeleter
import video.SurfaceHolderHelper

/**
 * Both fields are fixed at construction, so each run of one instance performs the same action on
 * the same object.
 */
class DispatchTask(
    @JvmField
    val target: Any,
    @JvmField
    val taskId: Int
) : Runnable {

    override fun run() {
        // Ids not listed, for example 29 or -1, fall to the else branch, which treats target as a
        // Button and requests focus for it.
        when (taskId) {
            0 -> {

                val activity = target as Activity

                // A finishing activity is left alone.
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    var recreated = true
                    // API 28 and up uses plain recreate. Below that, a reflective relaunch through
                    // the activity thread is tried first.
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        // API 26 and 27 need relaunchMethod, and every pre-28 level needs one of
                        // the two stop methods. Without them the code goes straight to plain
                        // recreate.
                        val needSanitize = sdk == 26 || sdk == 27
                        // Before API 28 the relaunch goes through the activity thread via reflection
                        if ((!needSanitize || RecreateHelper.relaunchMethod != null)
                            && (RecreateHelper.stopMethod != null || RecreateHelper.legacyStopMethod != null)
                        ) {
                            try {
                                val token = RecreateHelper.tokenField.get(activity)
                                // A null token or activity thread marks the attempt as failed,
                                // which falls back to plain recreate at the end.
                                if (token != null) {
                                    val thread = RecreateHelper.threadField.get(activity)
                                    if (thread != null) {
                                        val application = activity.application
                                        // The callbacks are registered before the relaunch, while
                                        // binding the token is posted to the main handler rather
                                        // than run inline.
                                        val callback = RecreateHelper.RecreateCallbacks(activity)
                                        application.registerActivityLifecycleCallbacks(callback)
                                        val handler = RecreateHelper.mainHandler
                                        handler.post(BindTokenRunnable(callback, token))
                                        try {
                                            if (needSanitize) {
                                                RecreateHelper.relaunchMethod!!.invoke(
                                                    thread,
                                                    token,
                                                    null,
                                                    null,
                                                    0,
                                                    false,
                                                    null,
                                                    null,
                                                    false,
                                                    false
                                                )
                                            } else {
                                                activity.recreate()
                                            }
                                        } catch (e: Throwable) {
                                            // On failure the callbacks are still unregistered. The
                                            // rethrown error lands in the outer catch, which sets
                                            // recreated to false so plain recreate runs.
                                            RecreateHelper.mainHandler.post(
                                                UnregisterCallbacksRunnable(application, callback)
                                            )
                                            throw e
                                        }
                                        // Posted to the same handler after the token binding, so
                                        // unregistration runs only after that binding.
                                        handler.post(UnregisterCallbacksRunnable(application, callback))
                                    } else {
                                        recreated = false
                                    }
                                } else {
                                    recreated = false
                                }
                            } catch (e: Throwable) {
                                recreated = false
                            }
                        } else {
                            recreated = false
                        }
                    }
                    // Trace: on API 27 with relaunchMethod null, reflection is skipped, recreated
                    // is false, and this call recreates the activity.
                    if (!recreated) {
                        activity.recreate()
                    }
                }
            }

            1 -> {
                val view = target as View
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, 0)
            }

            2 -> (target as ResultItem.ChildItem).index = -1
            3 -> (target as PendingTask).flush()
            4 -> {
                val collector = target as EventCollector
                val eventTime = collector.currentEventTime()
                // The event is sent before listeners.release(), so it goes out while the listeners
                // are still held.
                collector.sendEvent(eventTime, 1028, ListenerEvent(eventTime, 7))
                collector.listeners.release()
            }

            // The manifest reload is private in the library, so it is reached by name.
            5 -> DashMediaSource::class.java.getDeclaredMethod("startLoadingManifest").apply { isAccessible = true }.invoke(target)
            6 -> (target as TrackHandler).invalidate()
            // Same by-name reflective call for the smooth streaming source. getDeclaredMethod
            // throws NoSuchMethodException if no method of that name exists.
            7 -> SsMediaSource::class.java.getDeclaredMethod("startLoadingManifest").apply { isAccessible = true }.invoke(target)
            8 -> (target as com.google.android.exoplayer2.ui.PlayerControlView).hide()

            9 -> {
                val surfaceHolder8K = target as SurfaceHolderHelper
                val surface = surfaceHolder8K.surface
                // Listeners hear of the release only when a surface exists, and they hear of it
                // before the surface and the texture are released.
                if (surface != null) {
                    for (listener in surfaceHolder8K.listeners) {
                        listener.onSurfaceReleased()
                    }
                }

                // The texture is released even when there was no surface.
                if (surfaceHolder8K.surfaceTexture != null) {
                    surfaceHolder8K.surfaceTexture!!.release()
                }

                surface?.release()
                // Both fields are cleared so that a later run finds nothing to release.
                surfaceHolder8K.surfaceTexture = null
                surfaceHolder8K.surface = null
            }

            10 -> (target as SkuCallback).onSkuUpdate()
            11 -> (target as FlowListener).onFailed()
            12 -> Toast.makeText(
                (target as DocumentsActivity).self,
                R.string.path_not_exists,
                Toast.LENGTH_SHORT
            ).show()

            13 -> {
                // The cast only checks the target; the directory deleted is the companion's
                // snapshotDir.
                target as ArchiveOpener.Companion
                FileUtils.deleteRecursively(ArchiveOpener.snapshotDir)
            }

            14 -> (target as CloudFsSignInActivity).resizeWebView()
            15 -> (target as FileRunnerChooserActivity).showNoAppAndFinish()
            16 -> {
                val detailFragment = target as DetailFragment
                try {
                    val cloudProvider = CloudStorageProvider.instance!!
                    val derivedUri = detailFragment.mDocument!!.derivedUri
                    val rootId = CloudStorageProvider.parseRootId(
                        DocumentsContract.getDocumentId(derivedUri)
                    )

                    // The root id is parsed from the document id of the fragment's derived URI and
                    // is used to find the cloud file system.
                    val cloudFs =
                        cloudProvider.findFileSystem(rootId)
                    if (cloudFs == null) {
                        throw FileNotFoundException("not matched user for uri: " + derivedUri)
                    }

                    val availableSpace = cloudFs.getFileSystem().getQuota(cloudFs)
                    // The quota is shown only when its element 1 is above zero and the fragment is
                    // still added, and the UI update runs through ThreadHelper.runOnMain. A
                    // FileNotFoundException, including the one thrown above for an unmatched root,
                    // ends the task silently.
                    if (availableSpace != null && availableSpace[1] > 0L && !detailFragment.isDetachedOrNotAdded()) {
                        ThreadHelper.runOnMain(NotifyTask(12, detailFragment, availableSpace))
                    }
                } catch (e: FileNotFoundException) {
                }
            }

            17 -> {
                val fragment = target as DirectoryFragment
                // No toast is shown once the fragment is unavailable.
                if (!fragment.isUnavailable()) {
                    Toast.makeText(
                        fragment.documentsActivity,
                        R.string.folder_top_max_count_tip,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            18 -> {
                target as DownloaderFragment
                // Only while refreshing: the flag is cleared and the list scrolls back to the top.
                if (target.isRefreshing) {
                    target.isRefreshing = false
                    (target.binding.recyclerView as RecyclerView).smoothScrollToPosition(0)
                }
            }

            19 -> (target as HomeFragment).reloadRoots(true)
            20 -> {
                var initClean = target as CleanFragment
                val startTime = System.currentTimeMillis()

                // LongRef is a mutable holder, so the running total can be handed to the final
                // callback and read there.
                val deletedSize = Ref.LongRef()

                FileStoreDatabase.instance.acquire()

                // Group items expand to their children, and other items stand for themselves. For
                // example, a group of 3 plus 2 single items yields 5 entries.
                val checkedItemIds = initClean.selectedItems.map { resultItem ->
                    if (resultItem is ResultItem.GroupItem) {
                        resultItem.children
                    } else {
                        listOf(resultItem)
                    }
                }.flatten()
                val filteredItems: MutableList<ResultItem> = ArrayList()

                // Only checked entries are kept, so an unchecked child of a selected group is
                // skipped.
                for (item in checkedItemIds) {
                    if ((item as ResultItem).checked) {
                        filteredItems.add(item)
                    }
                }

                for (item in filteredItems) {
                    if (item is ResultItem.ChildItem) {
                        // Only child items with a wrapped entry are deleted; groups and entries
                        // without one are passed over.
                        if (item.wrapped == null) {
                            continue
                        }
                        // If the fragment becomes unavailable, the task returns at once and skips
                        // the flush callback, the wait and the final report.
                        if (initClean.isUnavailable()) {
                            return
                        }

                        // Each item is first reported to the fragment on the main thread and its
                        // size is added to the total; only then is it deleted.
                        ThreadHelper.runOnMain(TaskRunnable(17, initClean, item))
                        deletedSize.element += item.size()

                        // Errors from one item are swallowed, so the remaining items are still
                        // processed.
                        try {
                            // Thumbnail folders (type 3) keep the folder itself and lose its contents.
                            val file = FileProvider.ProviderHolder.instance.fromPath(item.wrapped.getPath())
                            if (item.wrapped is FileCacheEntry
                                && (item.wrapped as FileCacheEntry).type == 3
                            ) {
                                FileDeleter.deleteFile(file, true)
                            } else {
                                FileDeleter.deleteFile(file, false)
                            }

                            // After deletion, an app cache entry is announced to the store's
                            // listener, while a file cache entry has its node size set to 0.
                            if (item.wrapped is AppCacheEntry) {
                                FileStoreDatabase.instance.dispatchListener(
                                    FileInfo(
                                        (item.wrapped as AppCacheEntry).node,
                                        false
                                    )
                                )
                            } else if (item.wrapped is FileCacheEntry) {
                                val meta = (item.wrapped as FileCacheEntry).node
                                meta?.updateSize(0L, true)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }

                // PostedTask(27) is queued to run after the store flushes.
                FileStoreDatabase.instance.runAfterFlush(PostedTask(27))

                // Enforces a minimum run time. Under 2000 ms of work, it sleeps 2200 ms; from 2000
                // to 3999 ms, it sleeps 1000 ms; at 4000 ms or more, it adds nothing. For example,
                // 500 ms of work ends near 2700 ms, and 3000 ms ends near 4000 ms. The sleep
                // blocks the calling thread.
                if (System.currentTimeMillis() - startTime < 2000L) {
                    Thread.sleep(2200L)
                } else if (System.currentTimeMillis() - startTime < 4000L) {
                    Thread.sleep(1000L)
                }

                // The freed total reaches the fragment on the main thread.
                ThreadHelper.runOnMain(DispatchRunnable(11, initClean, deletedSize))
            }

            21 -> BillingConstants.updateComponent(target as ComponentName)
            22 -> (target as TaskMonitor.TaskListener).onStart()
            23 -> {
                val copyMoveQueue = target as CopyMoveQueue
                // Drains until the queue is empty. Each task is taken under the queue's lock and
                // run outside it.
                while (!copyMoveQueue.queue.isEmpty()) {
                    try {
                        val runnableTask = synchronized(copyMoveQueue.lock) {
                            copyMoveQueue.queue.take()
                        }
                        // A null entry, or a task whose signal is cancelled, is dropped without
                        // running.
                        if (runnableTask != null && !runnableTask.signal.isCanceled()) {
                            runnableTask.run()
                        }
                    } catch (e: Exception) {
                        // Any failure stops the drain and leaves later tasks queued.
                        e.printStackTrace()
                        break
                    }
                }
                // Reached both when the queue empties and after a break, so the running flag is
                // reset either way.
                copyMoveQueue.running.set(false)
            }

            24 -> {
                val tpl = target as TaskProgressListener
                val ctx = FileApp.currentActivity()
                // With a current activity, a progress dialog is created for the task id only if
                // none exists; otherwise the existing dialog shows its hide button. The
                // notification is shown either way.
                if (ctx != null) {
                    val dialogFragment = ProgressDialogFragment.findByTaskId(ctx, tpl.task.id)
                    if (dialogFragment == null) {
                        ProgressDialogFragment.show(ctx, tpl.label, tpl.task.id, null)
                    } else {
                        dialogFragment.showHideButton()
                    }
                }
                tpl.notification.show()
            }

            25 -> {
                val dl = target as DownloadNotifier

                // The manager is set on every API level, but the channel is created only on O and
                // later.
                dl.notificationManager = androidx.core.app.NotificationManagerCompat.from(FileApp.instance)

                if (BuildFlags.isAtLeastO) {
                    // Channel "downloader" uses low importance, with badge and vibration turned
                    // off.
                    val channelBuilder = androidx.core.app.NotificationChannelCompat.Builder(
                        "downloader", androidx.core.app.NotificationManagerCompat.IMPORTANCE_LOW
                    ).apply {
                        setName(FileApp.instance.getString(R.string.downloader_notification_channel_name))
                        setShowBadge(false)
                        setVibrationEnabled(false)
                    }

                    try {
                        val notificationManager = dl.notificationManager
                        val channel = channelBuilder.build()
                        // Failures here are ignored, leaving the manager without the channel.
                        notificationManager.createNotificationChannel(channel)
                    } catch (e: Exception) {
                    }
                }
            }

            26 -> (target as PathIndicatorView).fullScroll(View.FOCUS_RIGHT)
            27 -> (target as ShowDialogActivity).finish()
            28 -> (target as com.velvonor.lib.appinfo.ExportProgressListener).onCopyFailed()
            else -> {
                (target as Button).requestFocus()
            }
        }
    }
}
