/*
 * Runs one of several deferred actions chosen by kind: a purchase query through BillingManager,
 * delivery of a loaded SKU, opening a document or root in DocumentsActivity, showing images, or
 * publishing task progress. target, first and second are cast to the types the chosen branch
 * needs. The caller must pass them in the order and types its kind expects, or a cast throws
 * ClassCastException.
 */
package app.tasks2

import actions.DocumentAction
import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.s0_2
import async.AsyncRunner
import billing.BillingManager
import billing.SkuPurchase
import app.scheduler.CallbackDispatcher
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzu
import com.zenvevan.file.manager.DocumentsActivity
import com.zenvevan.file.manager.imageviewer.ImageViewerActivity
import executor.ThreadPools
import java.lang.ref.WeakReference
import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger
import model.DocumentInfo
import model.RootInfo
import playbilling.BillingResults
import playbilling.BillingTask
import playbilling.BillingTimeout
import app.progress.ProgressDialogFragment
import app.progress.TaskProgressInfo
import com.zenvevan.file.manager.adapter.HomeAdapter as RootsAdapter
import app.progress2.TaskProgressManager
import task.BaseTaskListener
import iap.ListConsumer
import upgrade.SkuCallback

class DispatchRunnable(val target: Any?, val first: Any?, val second: Any?, val kind: Int) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                target as PendingCallback
                throw NullPointerException()
            }
            1 -> {
                val manager = target as BillingManager
                val productType = first as String
                val purchaseCallback = second as ListConsumer
                // Each outcome below reports to this one CallbackDispatcher, built with the
                // manager and the ListConsumer; the early failures pass zzu.zzl() as the purchase
                // list.
                val client = manager.billingClient
                val listener = CallbackDispatcher(9, manager, purchaseCallback)
                // When client.o() returns false the query is not attempted and NOT_READY is
                // reported.
                if (!client.o()) {
                    listener.handlePurchases(BillingResults.NOT_READY, zzu.zzl())
                } else if (TextUtils.isEmpty(productType)) {
                    zzb.zzo("BillingClient", "Please provide a valid product type.")
                    listener.handlePurchases(BillingResults.EMPTY_PRODUCT_TYPE, zzu.zzl())
                } else {
                    // The query runs as a BillingTask through client.t, with a BillingTimeout tied
                    // to the same listener; when t returns null the listener receives client.s()
                    // as the result instead.
                    if (client.t(
                            BillingTask(client, productType, listener, 0),
                            30000L,
                            BillingTimeout(listener),
                            client.q()
                        ) == null
                    ) {
                        listener.handlePurchases(client.s(), zzu.zzl())
                    }
                }
            }
            2 -> {
                val manager = target as BillingManager
                val skuCallback = first as SkuCallback
                val item = second as BillingManager.ProductHolder
                // Pairs the held skuDetails with this manager in a SkuPurchase before handing it
                // to the callback.
                val skuDetails = item.skuDetails
                skuCallback.onSkuLoaded(SkuPurchase(manager, skuDetails))
            }
            3 -> {
                val activity = target as DocumentsActivity
                val root = first as RootInfo
                val document = second as DocumentInfo
                val requestCode = DocumentsActivity.REQUEST_CODE_UNUSED
                // Nothing is opened when s0_2.O(activity) returns true.
                if (!s0_2.O(activity)) {
                    // Documents with flag bit 0x800000 set go through a DocumentAction passed to
                    // AsyncRunner.execute; all others open directly through openDocument(document,
                    // null).
                    if ((document.flags and 0x800000) != 0) {
                        val threadCount: AtomicInteger = ThreadPools.threadCount
                        AsyncRunner.execute(
                            androidx.activity.b_2(
                                DocumentAction(activity, root, document),
                                19
                            )
                        )
                    } else {
                        activity.openDocument(document, null)
                    }
                }
                return
            }
            4 -> {
                val adapter = target as RootsAdapter
                val root = first as RootInfo
                val document = second as DocumentInfo
                val flag = RootsAdapter.ItemHolder.DEFAULT_FLAG
                // The adapter's context must be a DocumentsActivity, or this cast throws.
                val activity = adapter.context as DocumentsActivity
                if (!s0_2.O(activity)) {
                    activity.showRoot(root, document)
                }
            }
            5 -> {
                val activity = target as ImageViewerActivity
                val uris = first as List<Uri>?
                val dataUri = second as Uri
                val flags = ImageViewerActivity.DEFAULT_FLAGS
                // Only a null list is replaced, by a one-item list of dataUri; an empty list is
                // passed on unchanged.
                val list = uris ?: listOf(dataUri)
                activity.showImageList(list, dataUri)
            }
            else -> {
                val progressInfo = target as TaskProgressInfo
                val listener = first as BaseTaskListener
                val activityRef = second as WeakReference<*>
                // A status of 0 skips the notification, but the dialog or card below is still
                // updated.
                if (progressInfo.status != 0) {
                    // Float division then truncation: a totalProgress of 512 out of a totalLength
                    // of 2048 gives 0.25 * 100 = 25, shown with counts 3 of 10 as "25%,  3/10". A
                    // totalLength of 0 yields Infinity or NaN, which toInt turns into
                    // Int.MAX_VALUE or 0.
                    val percent =
                        (progressInfo.totalProgress * 1.0f / progressInfo.totalLength * 100).toInt()
                    listener.notification.updateNotification(
                        percent.toString() + "%,  " + progressInfo.currentCount + "/" + progressInfo.totalCount,
                        false,
                        progressInfo,
                        null
                    )
                }
                // The activity is held weakly and may already have been collected, in which case
                // get() returns null.
                val activity = activityRef.get() as Activity?
                Objects.toString(activity)
                // Progress reaches the dialog or TaskProgressManager only when s0_2.O(activity)
                // returns false.
                if (!s0_2.O(activity)) {
                    val fragment = ProgressDialogFragment.findByTaskId(activity!!, listener.task.id)
                    // With no dialog for this task id the progress goes to the floating card; an existing
                    // dialog is updated only while added and not detached.
                    if (fragment == null) {
                        val manager = TaskProgressManager.getInstance()
                        manager.updateTask(listener.task.id, progressInfo)
                    } else if (!fragment.isDetached && fragment.isAdded) {
                        fragment.updateProgress(progressInfo)
                    }
                }
                return
            }
        }
    }
}
