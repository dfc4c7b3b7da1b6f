/*
 * Runs a memory boost screen with a result list. On creation a background task walks the running
 * processes, posts a status string naming each one's first package, and asks the system to kill
 * each one's background processes, sleeping between steps to pace the run. When the task ends it
 * notifies the apps documents provider, compares free space against the value read when the task
 * was built, and writes the outcome into the list's header card. The list's cards are chosen once,
 * from feature flags, the pro status and timestamps in prefs. Back navigation asks for
 * confirmation until `finished` is true, then shows a held interstitial before closing.
 */
package com.zenvevan.file.manager.boost

import adcallbacks.InterstitialBoostAdCallback
import adcallbacks.NativeBoostAdCallback
import ads.AdConfigs
import ads.AdView2
import adcore.InterstitialAd
import adcore.InterstitialEvents
import app.analytics.AnalyticsHeartbeat
import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.s0_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.ProManager
import com.airbnb.lottie.LottieAnimationView
import com.zenvevan.file.manager.FileApp
import com.zenvevan.file.manager.R
import com.zenvevan.file.manager.provider.AppsProvider
import app.files.BackgroundTask
import app.files.ContentNotifier
import app.filemanager.util.FeatureFlags
import app.dialogs.DialogClickListener2
import documents.DocumentUris
import adloader.StringUtils
import app.boost.BoostResultAdapter
import app.boost.BoostResultItem
import app.prefs.Prefs
import app.base.BaseActivity
import app.base.BaseDialogFragment
import stats.AdStatistics
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class BoostActivity : BaseActivity() {

    /**
     * Status text; each published status string replaces it, and it reads "successful" once the
     * task completes.
     */
    lateinit var tvStatus: TextView
    /**
     * Shows the progress counter against the total process count and fades out when the task ends.
     */
    lateinit var tvProgress: TextView
    lateinit var animView: LottieAnimationView
    lateinit var boostTask: BoostTask
    /**
     * Interstitial shown on the back press after the boost; when null, back falls through to the
     * default behaviour.
     */
    @JvmField
    var interstitialAd: InterstitialAd? = null
    @JvmField
    var finished = false
    lateinit var recyclerView: RecyclerView
    @JvmField
    var nativeAd: AdView2? = null

    /**
     * Built once, when the activity is constructed, so the cards do not change during the screen's
     * life. The header is always added first, and onPostExecute relies on it sitting at index 0.
     */
    val items = arrayListOf<BoostResultItem>().apply {
        add(BoostResultItem.HeaderItem())
        if (FeatureFlags.showAdsWhenNotDebug && !ProManager.isProUser()) {
            add(BoostResultItem.AdItem())
        }

        // Thirty minutes, 1,800,000 ms. A feature card is shown only if its last-use timestamp is
        // at least this old. A missing pref defaults to 0, so a feature never used is always
        // shown. Example: last clean 10 minutes ago gives 600,000 < 1,800,000, so the clean card
        // is left out.
        val window = TimeUnit.MINUTES.toMillis(30)
        val now = System.currentTimeMillis()
        val prefs = Prefs.prefs

        val lastStorageAnalyze = prefs.getLong("last_storage_ana_time", 0)
        if (now - lastStorageAnalyze >= window) {
            add(BoostResultItem.StorageAnalyzeItem())
        }

        if (FeatureFlags.showAdsWhenNotDebug && !ProManager.isProUser()) {
            add(BoostResultItem.ProItem())
        }

        val lastClean = prefs.getLong("last_clean_time", 0)
        if (System.currentTimeMillis() - lastClean >= window) {
            add(BoostResultItem.StorageCleanItem())
        }

        if (!Prefs.getBoolean("clicked_rate", false)) {
            add(BoostResultItem.RateItem())
        }

        val lastAppAnalyze = prefs.getLong("last_appana_time", 0)
        if (System.currentTimeMillis() - lastAppAnalyze >= window) {
            add(BoostResultItem.AnalyzeAppsItem())
        }
    }
    @JvmField
    val adapter = BoostResultAdapter(items)

    override fun onBackPressed() {
        // The negative button leaves through DialogClickListener2, and the positive "stay" button
        // just closes the dialog.
        if (!finished) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.notice)
                .setMessage(R.string.notice_msg_exit_boost)
                .setPositiveButton(R.string.stay, null)
                .setNegativeButton(R.string.exit, DialogClickListener2(this, 3))
                .show()
                .run {
                    BaseDialogFragment.applyDialogTheme(this)
                    // -2 is the dialog's negative (exit) button, greyed so that "stay" stands out.
                    getButton(-2).setTextColor(Color.GRAY)
                }
        } else {
            interstitialAd?.let {
                // Both close and dismiss finish the activity, so leaving does not depend on which
                // event the ad reports.
                it.show(this, object : InterstitialEvents {
                    override fun onAdClosed() {
                        finish()
                    }

                    override fun onAdDismissed() {
                        finish()
                    }

                    override fun onAdShown() {}

                })
            } ?: run {
                interstitialAd = null
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackButton()
        setContentView(R.layout.fragment_boost)
        tvStatus = this.findViewById(R.id.tv_status)
        tvProgress = this.findViewById(R.id.tv_progress)
        animView = this.findViewById(R.id.lottie_cleaning)

        // The task is built here, before the layout lookups below, and its fields capture the free
        // bytes at that moment as the baseline for the later comparison.
        boostTask = BoostTask()
        boostTask.executeOnExecutor(BackgroundTask.DEFAULT_EXECUTOR)

        recyclerView = this.findViewById(R.id.recycler_view)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.visibility = View.GONE

        StringUtils.loadAd(
            this,
            AdConfigs.getNativeConfig(R.string.admob_id_native_boost, "NativeBoost"),
            NativeBoostAdCallback(this)
        )
        StringUtils.loadInterstitial(
            this,
            AdConfigs.getBannerConfig(R.string.admob_id_insert_boost, "InterBoost"),
            InterstitialBoostAdCallback(this)
        )

        // Logs the screen's origin from the "from" intent extra, or "unknown" when none is given.
        val reportParams = Bundle().apply {
            putString("from", intent.getStringExtra("from") ?: "unknown")
        }
        AnalyticsHeartbeat.logEvent(reportParams, "boost_show")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the process loop at its next isCancelled check.
        boostTask.cancel(true)
        nativeAd?.destroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home arrow goes through onBackPressed, so it gets the same confirmation
            // or interstitial as the back key.
            android.R.id.home -> {
                onBackPressed()
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    inner class BoostTask : BackgroundTask<Void, String, Boolean>() {
        private val rootInfo = FileApp.instance.rootsCache.processRoot
        /**
         * Read at construction time. The value 0 turns off the free-space comparison in
         * onPostExecute.
         */
        private val initialBytes = rootInfo.availableBytes
        /**
         * Total used as the denominator in the progress label.
         */
        private var processCount = 0
        private var progress = 0

        override fun doInBackground(vararg params: Void): Boolean {
            val context = this@BoostActivity
            // If the service is unavailable, the loop is skipped and the task still reports true.
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (am != null) {
                val processes =
                    AppsProvider.getRunningProcesses(context)
                val pm = context.packageManager
                processCount = processes.size
                var time: Long = 0
                for ((idx, process) in processes.withIndex()) {
                    if (isCancelled()) break
                    val start = System.currentTimeMillis()
                    // Processes with no package list get no status message but are still passed to
                    // killBackgroundProcesses.
                    if (!(process?.pkgList.isNullOrEmpty())) {
                        // Any failure looking up the label is swallowed so one bad package does
                        // not end the loop.
                        try {
                            val info = pm.getApplicationInfo(process!!.pkgList[0], 0)
                            val msg = String.format(
                                context.getString(R.string.boost_status_template),
                                info.loadLabel(pm)
                            )
                            if (!isCancelled()) {
                                // post the status text to the main thread
                                synchronized(BackgroundTask::class.java) {
                                    if (BackgroundTask.handler == null) {
                                        BackgroundTask.handler = BackgroundTask.InternalHandler()
                                    }
                                    BackgroundTask.handler
                                }.obtainMessage(2, BackgroundTask.TaskResult(this, arrayOf(msg))).sendToTarget()
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    try {
                        am.killBackgroundProcesses(process?.processName)
                    } catch (ignored: Exception) {
                    }
                    // `time` adds up the work time plus the sleeps, so later sleeps shrink once
                    // the run has already taken long.
                    time += (System.currentTimeMillis() - start)
                    // `rate` is the fraction of processes already handled. Example: with 10
                    // processes and idx 2, rate is 0.2, so the sleep is 10–39 ms if more than 3000
                    // ms have passed, otherwise 40–99 ms (the upper bound is exclusive).
                    val rate = idx.toFloat() / processes.size
                    val sleep = if (rate < 0.3f) {
                        if (time > 3000) Random.nextLong(10, 40)
                        else Random.nextLong(40, 100)
                    } else if (rate < 0.6f) {
                        if (time > 5000) Random.nextLong(10, 20)
                        else Random.nextLong(40, 120)
                    } else {
                        if (time > 7000) Random.nextLong(0, 10)
                        else Random.nextLong(100, 200)
                    }
                    try {
                        Thread.sleep(sleep)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    time += sleep
                }
                return true
            }
            return true
        }

        override fun onProgressUpdate(vararg values: String) {
            if (s0_2.O(this@BoostActivity)) return
            if (values.isNotEmpty()) {
                // Counts one step per status update, so the label reads like "3 of 12", where 12
                // is processCount.
                progress++
                tvStatus.text = values.first()
                tvProgress.text =
                    getString(R.string.boost_progress_template, progress, processCount)
            }
        }

        override fun onPostExecute(result: Boolean?) {
            if (s0_2.O(this@BoostActivity)) return
            // Refreshes the apps root and then signals a change on the apps documents authority,
            // so screens showing that provider reload.
            AppsProvider.finishUninstall(
                this@BoostActivity,
                rootInfo.rootId
            )
            this@BoostActivity.contentResolver.notifyChange(
                DocumentUris.buildAuthorityUri("com.zenvevan.file.manager.apps.documents"), null, false
            )
            ContentNotifier.notifyChange(
                this@BoostActivity,
                "com.zenvevan.file.manager.apps.documents"
            )

            // A zero baseline skips the header update, so the header keeps its initial text.
            if (initialBytes != 0L) {
                val current = FileApp.instance.rootsCache.processRoot
                // Example: a baseline of 2,000,000,000 and 2,150,000,000 now gives 150,000,000,
                // which is formatted as a size. Zero or less shows the "already boosted" text
                // instead.
                val sizeDiff = current.availableBytes - initialBytes
                val sub = if (sizeDiff <= 0) {
                    getString(R.string.already_boost_up)
                } else {
                    AdStatistics.formatSize(
                        sizeDiff
                    )
                }
                // The cast depends on the header being the first item added to `items`.
                val header = items[0] as BoostResultItem.HeaderItem
                header.title = getString(R.string.boost_finished)
                header.subtitle = sub
                adapter.notifyItemChanged(0)
            }

            animView.cancelAnimation()
            animView.visibility = View.INVISIBLE
            tvProgress.animate().alpha(0f).start()
            tvStatus.text = getString(R.string.successful)

            val completeAnim = findViewById<LottieAnimationView>(R.id.lottie_complete)
            // The listener is attached before playAnimation, so it receives the completion
            // animation's events.
            completeAnim.addAnimatorListener(
                BoostAdAnimationListener(
                    completeAnim,
                    this@BoostActivity
                )
            )
            completeAnim.playAnimation()
        }
    }

    companion object {
        const val defaultCount = 0
    }

}
