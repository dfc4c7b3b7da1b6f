/*
 * Shows the pro screen, which switches between a SKU picker and an activated-subscription panel
 * depending on pro status. onCreate binds the views and click listeners, then applies the current
 * status once through onProStatusChanged. After that it registers on ProManager's listener list
 * and calls refresh, so later status changes rebuild the same views. In the non-pro state,
 * SkuLoader fills SkusContainerView, and choosing a SKU updates the free-trial description.
 * Launcher starts the activity with a "source" extra.
 */
package com.zenvevan.file.manager.pro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.s0_2
import app.base.BaseActivity
import app.billing.ProActivityClickListener
import app.billing.ProManageClickListener
import app.billing.ProManager
import app.billing.SkuLoader
import app.billing.SkuTextUtils
import com.google.android.material.button.MaterialButton
import com.zenvevan.file.manager.R
import app.filemanager.util.FeatureFlags
import player.controls.ActionClickListener2
import player.controls.DispatchingClickListener
import purchase.Sku
import display.ScreenUtils

class ProActivity : BaseActivity(), ProManager.ProStatusListener {

    lateinit var mSkusContainer: SkusContainerView
    lateinit var tvRestore: TextView
    lateinit var tvTitle: TextView
    lateinit var btnStartTrial: View
    /**
     * Starts empty; this class never adds to it.
     */
    val skus = ArrayList<Sku>()

    companion object {
        const val DEFAULT_COUNT = 0
    }

    override fun onProStatusChanged(isProUser: Boolean) {
        if (s0_2.O(this)) {
            return
        }
        // The restore link, the trial button and the SKU description are shown or hidden together,
        // so a pro user sees only the activated panel.
        tvRestore.visibility = if (isProUser) View.GONE else View.VISIBLE
        btnStartTrial.visibility = if (isProUser) View.GONE else View.VISIBLE
        findViewById<View>(R.id.sku_description).visibility = if (isProUser) View.GONE else View.VISIBLE
        tvTitle.text = if (isProUser) {
            getString(R.string.pro_version_activaed)
        } else {
            getString(R.string.upgrade_to_pro_version)
        }
        // removeAllViews clears the SKU rows, or an earlier activated panel, before inflating, so
        // repeated pro callbacks do not stack panels; cancel_sub is then looked up inside the
        // container that was just filled.
        if (isProUser) {
            mSkusContainer.apply {
                removeAllViews()
                gravity = Gravity.CENTER
            }
            layoutInflater.inflate(R.layout.layout_actived_pro, mSkusContainer)
            mSkusContainer.findViewById<MaterialButton>(R.id.cancel_sub).setOnClickListener(
                ProManageClickListener(this, 1)
            )
        } else {
            // Each non-pro callback starts a new SKU load into the container.
            ProManager.instance.loadSkus(this, SkuLoader(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (FeatureFlags.enabled.not()) {
            finish()
            return
        }
        ScreenUtils.setTransparentStatusBar(this)
        setContentView(R.layout.activity_pro)
        val skuDescription = findViewById<TextView>(R.id.sku_description)
        mSkusContainer = findViewById(R.id.skus_container)
        mSkusContainer.setOnSelectChangedListener(object : SkusContainerView.OnSelectChangedListener {
            override fun onSelectChanged(sku: Sku) {
                // Captures the local skuDescription, so the text follows whichever SKU is
                // currently selected.
                skuDescription.text = SkuTextUtils.getFreeTrialText(sku)
            }
        })
        findViewById<View>(R.id.close).apply {
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = ScreenUtils.getStatusBarHeight(context)
            }.let {
                layoutParams = it
            }
            setOnClickListener(ProActivityClickListener(this@ProActivity, 0))
        }
        tvRestore = findViewById<TextView>(R.id.restore).apply {
            setOnClickListener(ProManageClickListener(this@ProActivity, 0))
        }
        tvTitle = findViewById(R.id.title)
        findViewById<TextView>(R.id.privacy_policy).setOnClickListener(DispatchingClickListener(this, 11))
        findViewById<TextView>(R.id.term_of_service).setOnClickListener(ActionClickListener2(this, 11))
        btnStartTrial = findViewById(R.id.btn_start_trial)
        btnStartTrial.setOnClickListener(ProActivityClickListener(this, 1))
        SkuTextUtils.setupGooglePlayHelper(findViewById(R.id.sub_notice))
        val proManager = ProManager.instance
        // Must run after mSkusContainer, tvRestore, tvTitle and btnStartTrial are assigned,
        // because reading an unassigned lateinit property throws
        // UninitializedPropertyAccessException.
        onProStatusChanged(proManager.isProUser())
        synchronized(proManager.listeners) {
            // The contains check keeps the activity from being registered twice, which would run
            // onProStatusChanged twice per change; the lock guards the list shared with
            // ProManager.
            if (!proManager.listeners.contains(this)) {
                proManager.listeners.add(this)
            }
        }
        proManager.refresh(this, null)
        intent.getStringExtra("source")
    }

    override fun onDestroy() {
        super.onDestroy()
        val proManager = ProManager.instance
        synchronized(proManager.listeners) {
            // Unregistering stops callbacks that would touch the views of a destroyed activity.
            proManager.listeners.remove(this)
        }
    }

    object Launcher {
        @JvmStatic
        fun start(context: Context, source: String) {
            context.startActivity(Intent(context, ProActivity::class.java).apply {
                putExtra("source", source)
            })
        }
    }
}
