/*
 * Loads the store's skus for the pro screen, stores them on the activity sorted by SkuComparator
 * and, for non-pro users, builds one clickable item view per sku in the activity's sku container.
 * An empty result is reported as a load error.
 */
package app.billing

import android.view.ViewGroup
import com.zenvevan.file.manager.R
import com.zenvevan.file.manager.pro.ProActivity
import comparators.SkuComparator
import display.ScreenUtils
import app.ui.listeners.MultiActionClickListener
import purchase.Sku
import store.SkuCallback
import store.SkuSource

class SkuLoader(val activity: ProActivity) : SkuSource {

    override fun loadSkus() {
        ProManager.querySkus(activity, SubscriptionIds.SKU_IDS, SkuListener(activity))
    }

    class SkuListener(val activity: ProActivity) : SkuCallback {

        override fun showLoadError() {
            activity.showToast(R.string.failed_try_again_later)
        }

        override fun onSkusLoaded(skus: List<Sku>) {
            val nonNullSkuList = skus
            if (nonNullSkuList.isEmpty()) {
                showLoadError()
                return
            }
            val unmodifiable: List<Sku>
            val skuComparator = SkuComparator(10)
            // One sku is copied as is; longer lists are sorted through an array copy, leaving the
            // incoming list unchanged.
            if (nonNullSkuList.size <= 1) {
                unmodifiable = nonNullSkuList.toList()
            } else {
                val skuArray = nonNullSkuList.toTypedArray()
                if (skuArray.size > 1) {
                    skuArray.sortWith(skuComparator)
                }
                unmodifiable = skuArray.asList()
            }
            // Clearing first drops skus kept from any earlier load.
            activity.skus.clear()
            activity.skus.addAll(unmodifiable)
            // Pro users keep the stored skus but get no item views.
            if (activity.skus.isEmpty() || ProManager.isProUser()) {
                return
            }

            // Lay out one item view per sku, shrinking the items when they don't fit the screen.
            val container = activity.mSkusContainer
            val skuItems = activity.skus
            container.removeAllViews()
            // Each sku reserves 12dp of margin and 99dp of width; with three skus at density 1
            // that is 36 + 297 = 333px, so on a 320px screen each item gets (320 - 36) / 3 = 94px.
            val totalMargin = ScreenUtils.dpToPx(skuItems.size * 12.0f, container.resources)
            val totalWidth = ScreenUtils.dpToPx(skuItems.size * 99.0f, container.resources) + totalMargin
            val screenWidth = ScreenUtils.getScreenWidth(container.context)
            val itemWidth = if (screenWidth < totalWidth) {
                (screenWidth - totalMargin) / skuItems.size
            } else {
                ScreenUtils.dpToPx(99.0f, container.resources)
            }
            for (sku in skuItems) {
                val skuView = SkuItemView(container.context)
                skuView.setup(sku)
                skuView.setOnClickListener(MultiActionClickListener(container, skuView, sku, 3))
                val params = ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.leftMargin = container.itemMargin
                params.rightMargin = params.leftMargin
                container.addView(skuView, params)
            }
            // Reports the container's current selection once the views are rebuilt.
            container.selectedSku?.let { container.listener?.onSelectChanged(it) }
        }
    }
}
