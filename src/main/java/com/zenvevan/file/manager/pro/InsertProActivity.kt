/*
 * Shows an upgrade screen that offers a free trial, and closes at once when the feature flag is
 * off or the user is already pro. onCreate connects the screen's buttons to billing and player
 * click listeners, records the day's show count in preferences and logs a show event. It then adds
 * the activity to ProManager's shared listener list and asks ProManager to load SKUs through
 * InsertProSkuLoader. onDestroy removes the activity from the list again, and both steps lock that
 * list. When ProManager reports pro status, the screen opens ProActivity with source
 * "insertProSuc" and finishes.
 */
package com.zenvevan.file.manager.pro

import app.analytics.AnalyticsHeartbeat
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.s0_2
import app.base.BaseActivity
import app.billing.InsertProClickListener
import app.billing.InsertProPlanListener
import app.billing.InsertProSkuLoader
import app.billing.ProManager
import app.billing.SkuTextUtils
import com.zenvevan.file.manager.R
import app.filemanager.util.FeatureFlags
import player.controls.ActionClickListener2
import player.controls.DispatchingClickListener
import java.text.SimpleDateFormat
import java.util.Locale
import app.prefs.AppSettings
import app.prefs.Prefs
import purchase.Sku
import display.ScreenUtils

class InsertProActivity : BaseActivity(), ProManager.ProStatusListener {

    companion object {
        const val INITIAL_VALUE = 0
    }

    @JvmField
    var skus: Sku? = null
    lateinit var progressBar: ProgressBar
    lateinit var freeTrialPrice: TextView

    override fun onProStatusChanged(isProUser: Boolean) {
        if (s0_2.O(this)) {
            return
        }
        // Only a true status acts here; a false report leaves the screen open.
        if (isProUser) {
            startActivity(Intent(this, ProActivity::class.java).apply {
                putExtra("source", "insertProSuc")
            })
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This check runs before setContentView, so no layout is inflated for users who should not
        // see the screen; the return is needed because finish() does not stop the rest of
        // onCreate.
        if (FeatureFlags.enabled.not() || ProManager.instance.isProUser()) {
            finish()
            return
        }
        ScreenUtils.setTransparentStatusBar(this)
        setContentView(R.layout.activity_pro_insert)
        progressBar = findViewById(R.id.progressBar)
        freeTrialPrice = findViewById(R.id.freetry_price)
        findViewById<TextView>(R.id.title).text = getString(R.string.app_pro)
        // The bar is transparent, so the close button's top margin is set to the status bar height
        // to keep it below the bar.
        findViewById<View>(R.id.close).apply {
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = ScreenUtils.getStatusBarHeight(context)
            }.let {
                layoutParams = it
            }
            setOnClickListener(InsertProClickListener(this@InsertProActivity, 0))
        }
        findViewById<TextView>(R.id.more_plan).setOnClickListener(InsertProPlanListener(this, 0))
        findViewById<TextView>(R.id.btn_freetry).setOnClickListener(DispatchingClickListener(this, 10))
        findViewById<TextView>(R.id.restore).setOnClickListener(ActionClickListener2(this, 10))
        findViewById<TextView>(R.id.privacy_policy).setOnClickListener(InsertProClickListener(this, 1))
        findViewById<TextView>(R.id.term_of_service).setOnClickListener(InsertProPlanListener(this, 1))
        SkuTextUtils.setupGooglePlayHelper(findViewById(R.id.sub_notice))
        // Stores today's date together with the incremented show count
        val showCount = AppSettings.getInsertProShowCount()
        // If the stored count is 2, the value becomes the yyyyMMdd date followed by "_3";
        // Locale.US keeps the date digits ASCII whatever the device language is.
        Prefs.putString(
            "today_insertpro_show_count",
            "${SimpleDateFormat("yyyyMMdd", Locale.US).format(System.currentTimeMillis())}_${showCount + 1}"
        )
        AnalyticsHeartbeat.logEvent(null, "proinsert_show")
        val proManager = ProManager.instance
        // The contains check stops a second registration, which would deliver each status change
        // twice; the lock is needed because the list is shared with ProManager.
        synchronized(proManager.listeners) {
            if (!proManager.listeners.contains(this)) {
                proManager.listeners.add(this)
            }
        }
        proManager.loadSkus(this, InsertProSkuLoader(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        val proManager = ProManager.instance
        synchronized(proManager.listeners) {
            // Removing the listener here stops ProManager from calling back into a destroyed
            // activity.
            proManager.listeners.remove(this)
        }
    }
}
