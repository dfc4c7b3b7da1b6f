/*
 * Bundles many small deferred jobs, each picked by an integer key and given two untyped values
 * that are cast back to their real types only when the job runs. The run method has one
 * when-branch per key: most branches forward the two values to a listener, adapter, view or
 * provider. A few branches hold their whole logic inline: server discovery, the APK detail fields,
 * the cleaning result screen, image deletion and copy failure. Any key other than 0 through 22
 * cancels a download notification.
 */
package app.tasks3

import com.zenvevan.file.manager.adapter.HomeAdapter as RootsAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.net.nsd.NsdServiceInfo
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.preference.Preference
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import anim.ViewActionRunnable
import app.clean.result.ResultAdapter
import app.clean.result.HeaderController
import app.download.DownloadInfo
import app.downloader.ui.DownloadNotifier
import app.filemanager.util.ApkInfo
import app.filetask.SubDirectoryException
import app.filetask.TaskAction
import app.filetask.TaskProgressListener
import app.operation.TaskRunner
import app.progress.ProgressDialogFragment
import app.progress2.TaskProgressManager
import app.support.SupportUtils
import app.task.TaskHolder
import app.task.TaskRunnable
import app.tasks2.DispatchRunnable
import adcallback.AdCallback
import sampling.SampleQueueManager
import app.billing.ProManager
import billing.PurchaseCallback
import app.ui.listeners.BrowserTabController
import com.google.android.gms.ads.AdView
import com.velvonor.browser.fragment.PrivacySettingsFragment
import com.zenvevan.file.manager.FileApp
import com.zenvevan.file.manager.R
import com.zenvevan.file.manager.adapter.HomeAdapter
import com.zenvevan.file.manager.cloud.CloudFsSignInActivity
import com.zenvevan.file.manager.imageviewer.ImageViewerActivity
import com.zenvevan.file.manager.pro.InsertProActivity
import com.zenvevan.file.manager.provider.AppsProvider
import com.zenvevan.file.manager.ui.dialog.ShowDialogActivity
import concurrent.ThreadHelper
import decoder.DecodeStats
import events.EventSubscriber
import events.PublishedEvent
import app.clean.CleanFragment
import sticky.StickyHeaderHelper
import app.clean.DetailFragment
import fragments.ListingFragment
import fragments.ServerScanFragment
import provider.Provider
import items.ServerEntryItem
import kotlin.jvm.internal.Ref
import lazy.MergedSetSupplier
import player.controls.ActionClickListener
import loader.UriLoader
import model.DocumentInfo
import documents.DocumentUris
import model.LoadResult
import model.RootInfo
import network.ServerInfo
import app.prefs.Prefs
import purchase.Sku
import sticky.HeaderDataObserver
import app.clean.ScrollPositionHelper
import format.FileSizeFormatter as SizeFormatter
import video.RendererListener
import java.util.Objects

/**
 * Runs one of several deferred actions, chosen by [callId], on the two captured values.
 */
class SwitchRunnable(
    val callId: Int,
    val capSelf: Any?,
    val capArguments: Any?,
) : Runnable {
    override fun run() {
        // Each branch casts capSelf and capArguments to the types it expects, so whoever builds
        // the runnable must pair the key with values of exactly those types, or the cast throws
        // ClassCastException here at run time.
        when (callId) {
            0 -> {
                capSelf as StrictModeConfig.PenaltyType
                capArguments as FragmentViolation
                capSelf.javaClass
                throw NullPointerException()
            }
            1 -> {
                val entry = capSelf as SampleQueueManager.SampleQueueEntry
                val error = capArguments as Exception
                // The exception is not handled here; it goes to the manager that owns the queue
                // entry.
                entry.manager.onError(error)
                return
            }
            2 -> {
                val holder = capSelf as TaskHolder
                holder.javaClass
                throw NullPointerException()
            }
            3 -> {
                val request = capSelf as UriLoader.LoadRequest
                val uri = capArguments as Uri
                // pending is cleared before deliver is called, so anything deliver reaches already
                // sees the request as no longer pending.
                request.pending = false
                request.deliver(uri)
                return
            }
            4 -> {
                val dispatcher = capSelf as RendererListener.Dispatcher
                val stats = capArguments as DecodeStats
                dispatcher.listener.onDecoderStats(stats)
                return
            }
            5 -> {
                val reset = capSelf as MergedSetSupplier<Any?>
                val direction = capArguments as Provider<Any?>
                // The null check and the add both happen under the supplier's own lock, so no
                // other block synchronized on the same object can run between them.
                synchronized(reset) {
                    // Until resolved exists, providers are queued unresolved. Afterwards get() is
                    // called at once and only its value is stored.
                    if (reset.resolved == null) {
                        reset.suppliers.add(direction)
                    } else {
                        reset.resolved.add(direction.get())
                    }
                }
                return
            }
            6 -> {
                val entry = capSelf as Map.Entry<*, *>
                val event = capArguments as PublishedEvent
                (entry.key as EventSubscriber).handle(event)
                return
            }
            7 -> {
                val adView = capSelf as AdView
                val callback = capArguments as AdCallback
                // The displayed callback fires only if the ad view still has a parent when this
                // runs; a view that was detached in the meantime reports nothing.
                if (adView.parent != null) {
                    callback.onDisplayed()
                }
                return
            }
            8 -> {
                val reset = capSelf as BrowserTabController
                val direction = capArguments as String
                val reset2 = reset.activity
                // The new tab is titled with the app name string and opened on the captured text
                // as its address, and the tab list is refreshed right after.
                reset2.openTab(reset2.getString(R.string.libbrs_app_name), direction, true, false, "")
                reset.activity.refreshTabs()
                return
            }
            9 -> {
                PrivacySettingsFragment.handlePreferenceClick(
                    capSelf as PrivacySettingsFragment,
                    capArguments as Preference
                )
                return
            }
            10 -> {
                val view = capSelf as View
                val activity = capArguments as Activity
                // The keyboard is requested only when the view actually took focus. The flag 1 is
                // InputMethodManager.SHOW_IMPLICIT.
                if (view.requestFocus()) {
                    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .showSoftInput(view, 1)
                }
                return
            }
            11 -> {
                val layoutManager = capSelf as HomeAdapter.WidthFixedLinearLayoutManager
                val params = capArguments as RecyclerView.LayoutParams
                layoutManager.applyFixedWidth(params)
                // A relayout is requested only when the fixed width came out positive; a width of
                // 0 or a negative match or wrap constant leaves the layout alone.
                if (params.width > 0) {
                    layoutManager.requestLayout()
                }
                return
            }
            12 -> {
                val root = capSelf as RootInfo
                val adapter = capArguments as RootsAdapter
                // The root's authority and document id are turned into a document URI and loaded.
                // If no DocumentInfo results, nothing is posted to the adapter.
                val document = DocumentInfo.fromUri(DocumentUris.build(root.authority, root.documentId))
                if (document != null) {
                    // The adapter update is posted to the main thread with case 4 of
                    // DispatchRunnable, carrying the root together with its loaded document.
                    ThreadHelper.runOnMain(DispatchRunnable(adapter, root, document, 4))
                }
                return
            }
            13 -> {
                val activity = capSelf as CloudFsSignInActivity
                val code = capArguments as String
                // authorize runs on whatever thread executes this runnable; only its result
                // crosses to the main thread below.
                val result = activity.cloudProvider.authorize(code)
                Objects.toString(result)
                // The signed-in user (null on failure) is handed back to the UI thread, where the
                // sign-in result case reports it and closes the activity.
                ThreadHelper.runOnMain(app.scheduler.DispatchRunnable(9, result, activity))
                return
            }
            14 -> {
                val callback = capSelf as ServerScanFragment.DiscoveryCallback
                val info = capArguments as NsdServiceInfo
                val adapter = callback.fragment.serverAdapter
                // Service types are matched by substring, so any type containing _smb._tcp becomes
                // an smb entry and any containing _ftp._tcp an ftp entry. Any other type, or a
                // null type, yields no server and adds nothing.
                val serviceType = info.serviceType
                var server: ServerInfo?
                if (serviceType != null) {
                    if (serviceType.contains("_smb._tcp")) {
                        val hostAddress = info.host.hostAddress
                        val port = info.port
                        server = ServerInfo(port, "smb", hostAddress)
                    } else if (serviceType.contains("_ftp._tcp")) {
                        val hostAddress = info.host.hostAddress
                        val port = info.port
                        server = ServerInfo(port, "ftp", hostAddress)
                    } else {
                        server = null
                    }
                    if (server != null) {
                        // The advertised service name becomes the display name, and every
                        // discovered server is marked as type client below.
                        server.name = info.serviceName
                    }
                } else {
                    server = null
                }
                if (server != null) {
                    server.type = "client"
                }
                if (server != null) {
                    // Only add servers that are not listed yet.
                    var alreadyListed = false
                    for (item in adapter.items) {
                        // Empty placeholder rows are skipped. Duplicates are found by ServerInfo
                        // equality, so the result depends on how ServerInfo defines equals.
                        if (!item.isEmptyItem() && (item.payload().value as ServerInfo) == server) {
                            alreadyListed = true
                            break
                        }
                    }
                    if (!alreadyListed) {
                        adapter.items.add(ServerEntryItem(server, adapter.itemListener))
                        // The new row is appended at the end, so its position is itemCount minus
                        // one: with 3 rows already listed, the new row is at index 3.
                        adapter.notifyItemInserted(adapter.itemCount - 1)
                    }
                }
                return
            }
            15 -> {
                val reset = capSelf as DetailFragment
                val direction = capArguments as ApkInfo?
                val reset2 = reset.isDetachedOrNotAdded()
                // All binding writes are skipped while isDetachedOrNotAdded() is true.
                if (!reset2) {
                    if (direction != null) {
                        reset.binding.apkName.setText(direction.name)
                        reset.binding.apkPackage.setText(direction.pkgName)
                        // Version name and code are joined as name (code), so versionName 2.1 and
                        // versionCode 21 show as 2.1 (21).
                        reset.binding.apkVersion.setText(direction.versionName + " (" + direction.versionCode + ")")
                        // The installed-version row is shown only when both the number and its name are
                        // known. Otherwise its visibility is left as it was.
                        if (direction.installedVersionCode != null && direction.installedVersionName != null) {
                            reset.binding.installedInfoLayout.visibility = View.VISIBLE
                            reset.binding.apkInstalledVersion.setText(direction.installedVersionName + " (" + direction.installedVersionCode + ")")
                        }
                    } else {
                        // Without APK info, all four fields show the n/a string. The installed-version row's
                        // visibility is not changed.
                        reset.binding.apkName.setText(com.zenvevan.file.manager.R.string.na)
                        reset.binding.apkPackage.setText(com.zenvevan.file.manager.R.string.na)
                        reset.binding.apkVersion.setText(com.zenvevan.file.manager.R.string.na)
                        reset.binding.apkInstalledVersion.setText(com.zenvevan.file.manager.R.string.na)
                    }
                }
                return
            }
            16 -> {
                val reset = capSelf as ListingFragment
                val direction = capArguments as LoadResult?
                if (direction != null) {
                    // The result is flagged as consumed before the stored scroll target is copied
                    // into the list state as a pending scroll.
                    direction.consumed = true
                }
                reset.listState.pendingScroll = reset.scrollTarget
                return
            }
            17 -> {
                val fragment = capSelf as CleanFragment
                val totalCount = capArguments as Ref.LongRef
                // Nothing at all happens if the fragment is unavailable, not even the stored clean
                // time. The time is saved as epoch milliseconds under last_clean_time.
                if (!fragment.isUnavailable()) {
                    Prefs.prefs.edit().putLong("last_clean_time", System.currentTimeMillis()).apply()
                    // An empty selection leads to the disk-is-clean screen; otherwise the selected
                    // items are shown in a result list titled with the total size.
                    if (fragment.selectedItems.isEmpty()) {
                        // Availability is checked a second time here, although this branch already
                        // needs it to have passed at the first check.
                        if (!fragment.isUnavailable()) {
                            fragment.cleanTips.visibility = View.GONE
                            val title = fragment.scanResultTitleView
                            title.text = fragment.getString(R.string.disk_is_clean)
                            title.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                            title.textSize = 16.0F
                            val cleanButton = fragment.confirmButton
                            cleanButton.setText(R.string.close)
                            // The confirm button is relabelled close, and its click goes to
                            // ActionClickListener case 8 on the fragment.
                            cleanButton.setOnClickListener(ActionClickListener(fragment, 8))
                            val animation = fragment.emptyAnimation
                            animation.setAnimation("lottie/trophy.json")
                            animation.visibility = View.VISIBLE
                            animation.post(ViewActionRunnable(animation, 14))
                            fragment.scanningLayout.visibility = View.GONE
                            val resultLayout = fragment.scanResultLayout
                            // The result layout starts fully transparent at 110 percent scale and
                            // animates to opaque at normal size, so it fades and shrinks into
                            // place. The other branch uses the same entry.
                            resultLayout.setAlpha(0.0F)
                            resultLayout.setScaleX(1.1F)
                            resultLayout.setScaleY(1.1F)
                            resultLayout.setVisibility(View.VISIBLE)
                            resultLayout.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).start()
                        }
                    } else {
                        val size = totalCount.element
                        val context = fragment.context
                        // A new ResultAdapter and LinearLayoutManager replace any earlier ones
                        // each time this branch runs, and the selected items become the adapter's
                        // data.
                        val newAdapter = ResultAdapter(context, fragment.recyclerView)
                        fragment.adapter = newAdapter
                        fragment.recyclerView.adapter = newAdapter
                        val manager = LinearLayoutManager(fragment.context)
                        fragment.recyclerView.layoutManager = manager
                        val resultAdapter = fragment.adapter
                        val items = fragment.selectedItems
                        resultAdapter.items = items
                        // A full data-set change is signalled only when there are items to show.
                        if (items != null && !items.isEmpty()) {
                            resultAdapter.notifyDataSetChanged()
                        }
                        val backgroundColor = SupportUtils.getAttrColor(android.R.attr.windowBackground, fragment.requireContext())
                        fragment.recyclerView.setBackgroundColor(backgroundColor)
                        val helper = StickyHeaderHelper()
                        val list = fragment.recyclerView
                        val listAdapter = fragment.adapter
                        // The header binder is given a ScrollPositionHelper built on the same
                        // layout manager that was set on the list above.
                        val binder = HeaderController(fragment.requireContext(), ScrollPositionHelper(fragment, manager))
                        helper.headerBinder = binder
                        // Put a sticky header container above the list.
                        run attach@{
                            if (list.parent is ViewGroup) {
                                helper.headerContainer = FrameLayout(list.context)
                                helper.headerContainer.setPadding(list.paddingLeft, list.paddingTop, list.paddingRight, 0)
                                val headerView = binder.inflateHeader(helper.headerContainer)
                                helper.headerView = headerView
                                val params = headerView.layoutParams as FrameLayout.LayoutParams
                                // Only a header view with no top or bottom margin is attached. A
                                // positive margin ends this block early, which also skips the
                                // scroll listener, the data observer and the header visibility set
                                // below.
                                val noMargins = params.topMargin <= 0 && params.bottomMargin <= 0
                                headerView.layoutParams = params
                                if (!noMargins) {
                                    return@attach
                                }
                                val group = list.parent as ViewGroup
                                // The header container is added to the list's parent with
                                // match-parent width and wrap-content height, and takes the list's
                                // background.
                                group.addView(helper.headerContainer, -1, -2)
                                helper.headerContainer.background = list.background
                                val headerParent = helper.headerView.parent
                                // The header view is moved into the container only when it was
                                // inflated into some other ViewGroup.
                                if (headerParent != helper.headerContainer && headerParent is ViewGroup) {
                                    headerParent.removeView(helper.headerView)
                                    helper.headerContainer.addView(helper.headerView, -1, -2)
                                }
                            }
                            // The helper listens to scrolling and to adapter changes. The header
                            // starts visible only if the binder reports a group, and is otherwise
                            // invisible, so it still takes its space.
                            list.addOnScrollListener(helper)
                            listAdapter.registerAdapterDataObserver(HeaderDataObserver(helper, binder))
                            helper.headerContainer.visibility = if (binder.hasGroup()) View.VISIBLE else View.INVISIBLE
                        }
                        val builder = SpannableStringBuilder()
                        // The total byte count from the captured LongRef is formatted and filled
                        // into the result template.
                        val sizeText = SizeFormatter.formatSize(size)
                        val template = fragment.getString(R.string.junk_scan_result_template)
                        val text = template.format(sizeText)
                        builder.append(text)
                        val sizeSpan = RelativeSizeSpan(2.0F)
                        val sizeStart = text.indexOf(sizeText)
                        val sizeEnd = text.indexOf(sizeText)
                        // Both spans cover the first place the size text appears in the finished
                        // string. If the text were "Found 12 MB" with size text "12 MB", each span
                        // would cover characters 6 to 11. Flag 33 is
                        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                        builder.setSpan(sizeSpan, sizeStart, sizeText.length + sizeEnd, 33)
                        // Style 3 is Typeface.BOLD_ITALIC, the same style the clean screen gives
                        // its title, while the size text is also drawn at twice its normal size.
                        val styleSpan = StyleSpan(3)
                        val styleStart = text.indexOf(sizeText)
                        val styleEnd = text.indexOf(sizeText)
                        builder.setSpan(styleSpan, styleStart, sizeText.length + styleEnd, 33)
                        fragment.scanResultTitleView.text = builder
                        fragment.scanningLayout.setVisibility(View.GONE)
                        val resultLayout = fragment.scanResultLayout
                        resultLayout.setAlpha(0.0F)
                        resultLayout.setScaleX(1.1F)
                        resultLayout.setScaleY(1.1F)
                        resultLayout.setVisibility(View.VISIBLE)
                        resultLayout.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).start()
                    }
                }
                return
            }
            18 -> {
                val reset = capSelf as ImageViewerActivity
                val direction = capArguments as Uri
                // The index is read before removal, so the pagers can be told which position went
                // away.
                val idx = reset.uriList!!.indexOf(direction)
                reset.uriList!!.remove(direction)
                val reset4 = reset.uriList
                if (reset4 == null || reset4.isEmpty()) {
                    reset.finish()
                } else {
                    // Removing the last item moves to the new last one, and any other removal
                    // keeps the same index, which now holds the next image. With [a, b, c],
                    // removing c (index 2) leaves a size of 2, so b becomes current; removing a
                    // keeps index 0, which is now b.
                    val position = if (idx >= reset.uriList!!.size) {
                        reset.uriList!!.size - 1
                    } else {
                        idx
                    }
                    reset.currentUri = reset.uriList!![position] as Uri
                    // Both pagers get the same removal index; each update is skipped if that pager
                    // has no adapter.
                    reset.bottomPager.adapter?.notifyItemRemoved(idx)
                    reset.imagePager.adapter?.notifyItemRemoved(idx)
                }
                return
            }
            19 -> {
                val activity = capSelf as InsertProActivity
                val product = capArguments as Sku
                val proManager = ProManager.instance
                // A purchase is started only for a user who is not already pro; in that case the
                // tap does nothing else.
                if (!proManager.isPro()) {
                    proManager.purchase(activity, product.productId, product.offerId, PurchaseCallback(activity, product))
                }
                return
            }
            20 -> {
                val receiver = capSelf as AppsProvider.PackageChangeReceiver
                val packageName = capArguments as String
                // The package is removed while holding the lock on the same pending set that is
                // being changed.
                synchronized(receiver.provider.pendingPackages) {
                    receiver.provider.pendingPackages.remove(packageName)
                }
                return
            }
            21 -> {
                val listener = capSelf as TaskRunner.TaskListener
                // The result is passed on as is, with no cast or null check.
                listener.onResult(capArguments)
                return
            }
            22 -> {
                val listener = capSelf as TaskProgressListener
                val error = capArguments as Throwable
                // The cut flag decides whether the failure reads as a failed cut or a failed copy,
                // and that text is shown in a short toast with the error message.
                val string = FileApp.instance.getString(if (listener.cut) R.string.cut_failed else R.string.copy_failed)
                Toast.makeText(FileApp.instance, string + ": " + error.message, Toast.LENGTH_SHORT).show()
                val activity = FileApp.currentActivity()
                val dialog = if (activity != null) ProgressDialogFragment.findByTaskId(activity, listener.task.id) else null
                var showNotification = false
                // The in-app progress dialog is used only if the current activity has one for this
                // task id that is added and not detached. In every other case, including no
                // current activity, the failure goes to the notification.
                if (dialog != null && !dialog.isDetached && dialog.isAdded) {
                    dialog.showError(
                        if (error is SubDirectoryException) error.message
                        else error.javaClass.simpleName + ": " + error.message,
                        TaskAction(listener, 1)
                    )
                } else {
                    showNotification = true
                }
                if (showNotification) {
                    // The notification opens ShowDialogActivity in a new task, with the title, the
                    // task description and the error message passed as extras.
                    val message = listener.task.description + "\n\n" + error.message
                    val intent = Intent(FileApp.instance, ShowDialogActivity::class.java)
                    intent.putExtra("extra.title", string)
                    intent.putExtra("extra.message", message)
                    intent.putExtra("extra.type", 2)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    listener.notification.updateNotification(string, true, null, intent)
                } else {
                    // When the dialog already shows the error, the notification only has its text
                    // replaced with the failure title.
                    listener.notification.updateText(string)
                }
                val task = listener.task
                // The floating card shows the failure in both the dialog and notification paths.
                TaskProgressManager.getInstance().markFailed(task.id, task)
                return
            }
            else -> {
                // Every key not matched above lands here, so an unknown key is treated as a
                // download notification cancel.
                val notifier = capSelf as DownloadNotifier
                val downloadInfo = capArguments as DownloadInfo
                // The notification is cancelled with a null tag and the download id converted to
                // Int. An id outside the Int range keeps only its low 32 bits.
                notifier.notificationManager.cancel(null, downloadInfo.downloadId.toInt())
                return
            }
        }
    }
}
