package app.billing

import android.app.Activity
import android.content.Context
import app.base.BaseActivity
import billing.BillingManager
import com.zenvevan.file.manager.FileApp
import iap.BillingApi
import iap.FlowListener
import iap.ListConsumer
import iap.SkuCallback as BillingSkuCallback
import iap.SkuSource as BillingSkuSource
import purchase.Sku
import store.SkuCallback
import store.SkuSource

/**
 * Keeps the user's Pro status, read from the owned subscriptions of the billing service, and tells
 * the registered screens when it changes. Nobody is Pro until the store reports a purchase.
 */
class ProManager {

    /** A screen that follows the Pro status. */
    interface ProStatusListener {
        fun onProStatusChanged(isProUser: Boolean)
    }

    @JvmField
    val listeners = ArrayList<ProStatusListener>()

    @Volatile
    private var pro = false

    val billing: BillingApi by lazy { BillingManager(FileApp.instance) }

    fun isProUser(): Boolean = pro

    fun isPro(): Boolean = pro

    /** Re-reads the owned subscriptions, then runs [then] (also when they could not be read). */
    fun refresh(activity: Activity?, then: Runnable?) {
        val context: Context = activity ?: FileApp.instance
        billing.queryPurchasesAsync(context, object : ListConsumer {
            override fun accept(purchases: MutableList<Any?>?) {
                setPro(!purchases.isNullOrEmpty())
                then?.run()
            }

            override fun onError() {
                then?.run()
            }
        })
    }

    /** Starts [source] once the billing service has finished its pending work. */
    fun loadSkus(activity: Activity, source: SkuSource) {
        billing.consumeAsync(activity, object : BillingSkuSource {
            override fun onComplete() = source.loadSkus()
        })
    }

    /** Opens the purchase flow; a completed purchase refreshes the status before [callback] hears of it. */
    fun purchase(activity: Activity, productId: String, offerId: String?, callback: FlowListener) {
        billing.launchBillingFlow(activity as BaseActivity, productId, 0, object : FlowListener {
            override fun onSuccess() = refresh(activity) { callback.onSuccess() }
            override fun onCancelled() = callback.onCancelled()
            override fun onFailed() = callback.onFailed()
        })
    }

    private fun setPro(value: Boolean) {
        if (pro == value) return
        pro = value
        val copy = synchronized(listeners) { ArrayList(listeners) }
        for (listener in copy) listener.onProStatusChanged(value)
    }

    companion object {
        @JvmField
        val instance = ProManager()

        @JvmField
        val INSTANCE = instance

        fun isProUser(): Boolean = instance.isProUser()

        fun refresh(activity: Activity?, then: Runnable?) = instance.refresh(activity, then)

        /** Loads the listings of [ids] for a screen. */
        fun querySkus(activity: Activity, ids: List<String>, callback: SkuCallback) {
            instance.billing.querySkuDetailsAsync(activity, ids, object : BillingSkuCallback {
                @Suppress("UNCHECKED_CAST")
                override fun onResult(skus: MutableList<Any?>?) = callback.onSkusLoaded((skus ?: emptyList<Sku>()) as List<Sku>)
                override fun onSkuUpdate() = callback.showLoadError()
            })
        }
    }
}
