/*
 * Runs the launch screen and decides when and how it closes. When privacy consent is not yet
 * stored, it preloads a first-launch interstitial and shows policy and terms links with agree and
 * exit buttons. After agreement it polls every 600 ms for that ad before finishing. Returning
 * users get one of three paths: a short delayed SplashTask, a splash ad with a 22 second fallback
 * when online and not pro, or a random wait of 600 to 1199 ms. The poll reads interstitialAd and
 * adLoaded, which this class only clears, so they are filled in from outside.
 */
package com.zenvevan.file.manager.splash

import adloader.StringUtils
import ads.AdConfigs
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.base.BaseActivity
import app.billing.ProManager
import app.prefs.AppSettings
import app.prefs.Prefs
import actions.ConsumerAction
import theme.ColorUtils
import com.zenvevan.file.manager.FileApp
import com.zenvevan.file.manager.R
import concurrent.ThreadHelper
import adcore.InterstitialEvents
import adcore.InterstitialAd
import player.controls.ActionClickListener
import player.controls.ClickHandler
import splash.SplashAdCallback
import splash.SplashAdStateCallback
import splash.SplashTask
import java.util.Random

open class SplashActivity : BaseActivity() {

    companion object {
        private const val EXTRA_DELAY_FINISH = "extra.delay_finish"
        const val initialCode = 0
        const val DEFAULT_FLAG = 0
    }

    lateinit var bottomContainer: FrameLayout
    /**
     * Ad ready to show. The poll in onPrivacyAgreed shows it once and then sets it back to null,
     * so it is never shown twice.
     */
    @JvmField
    var interstitialAd: InterstitialAd? = null
    /**
     * When this is true but no ad object is present, the poll finishes after 800 ms instead of
     * waiting further.
     */
    @JvmField
    var adLoaded = false
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Set only when the shown ad reports dismissal; nothing in this class reads it.
     */
    @JvmField
    var adDismissed = false

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val color = ColorUtils.getColor(this, R.color.splash_bg_color)

        // Status bar
        applyStatusBar(this, false, color)

        setContentView(R.layout.activity_splash)

        // First launch: consent is missing, so the ad preload and the consent UI are set up.
        // bottomContainer is initialised only on this path, and onPrivacyAgreed relies on it.
        if (!AppSettings.isPrivacyAgreed()) {

            // Preload interstitial ad
            StringUtils.loadInterstitial(
                this,
                AdConfigs.getBannerConfig(
                    R.string.admob_id_insert_first_launch,
                    "InterFirst"
                ),
                SplashAdStateCallback(this)
            )

            // Bottom buttons container
            bottomContainer = findViewById(R.id.bottom_container)
            LayoutInflater.from(this)
                .inflate(R.layout.splash_bottom_button, bottomContainer, true)

            findViewById<TextView>(R.id.privacy_policy).apply {
                // OR-ing the flag underlines the text while keeping the paint's other flags.
                paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener(ActionClickListener(this@SplashActivity, 10))
            }

            findViewById<TextView>(R.id.term_of_service).apply {
                paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener(ClickHandler(this@SplashActivity, 12))
            }

            findViewById<Button>(R.id.button).apply {
                setOnClickListener { onPrivacyAgreed() }
            }

            findViewById<View>(R.id.action_exit).setOnClickListener { finish() }

        } else {
            // Existing user launch
            if (intent.getBooleanExtra(EXTRA_DELAY_FINISH, false)) {
                // Launched with the delay-finish extra: no loading indicators are shown, and
                // SplashTask(this, 0) runs after 800 ms.
                findViewById<View>(R.id.loading).visibility = View.GONE
                findViewById<View>(R.id.progressBar).visibility = View.GONE
                uiHandler.postDelayed(SplashTask(this, 0), 800)
            } else {
                findViewById<View>(R.id.loading).animate().alpha(1f).start()
                findViewById<View>(R.id.progressBar).animate().alpha(1f).start()

                val cm = FileApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = cm.activeNetworkInfo
                // An absent active network, which yields null, counts as offline.
                val isNetworkAvailable = networkInfo?.isConnected ?: false

                if (isNetworkAvailable && !ProManager.instance.isProUser()) {
                    // Posted before the ad request, so SplashTask(this, 1) still runs after 22
                    // seconds if the ad never arrives.
                    uiHandler.postDelayed(SplashTask(this, 1), 22000)

                    // Load start time, handed to the callback together with the ad request.
                    val startTime = System.currentTimeMillis()

                    // Show ad for free users
                    StringUtils.loadInterstitial(
                        this,
                        AdConfigs.getBannerConfig(
                            R.string.admob_id_insert_splash,
                            "InterSplash"
                        ),
                        SplashAdCallback(this, startTime)
                    )
                } else {
                    // nextInt(600) gives 0 to 599, so the wait is 600 to 1199 ms; for example, 600
                    // + 250 = 850 ms.
                    val delay = 600L + Random().nextInt(600)
                    finishAfterDelay(delay)
                }
            }
        }
    }

    /**
     * Back presses are ignored, so the splash can only be left through its own exits.
     */
    final override fun onBackPressed() {}

    fun onPrivacyAgreed() {
        // Consent is stored before the app's post-consent setup runs.
        Prefs.putBoolean("agree_privacy_policy", true)
        FileApp.instance.initAfterPrivacyAgreed()
        findViewById<View>(R.id.progressBar).animate().alpha(1f).start()
        findViewById<View>(R.id.loading).animate().alpha(1f).start()

        // Read once here because both the fade listener below and the early return depend on it.
        val delayFinish = intent.getBooleanExtra(EXTRA_DELAY_FINISH, false)

        bottomContainer.animate()
            .alpha(0f)
            .setDuration(400)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    bottomContainer.visibility = View.INVISIBLE
                    // With the delay-finish extra, the activity closes when the 400 ms fade ends,
                    // and no ad poll is started.
                    if (delayFinish) finish()
                }
            })
            .start()

        if (delayFinish) return

        // The poll runs on its own main-thread handler. elapsed grows by 600 per run, so the first
        // check is at 600 ms, and the 35th check, at 21000 ms, gives up and finishes.
        var elapsed = 0L
        val interval = 600L
        val handler = Handler(Looper.getMainLooper())

        val checkRunnable = object : Runnable {
            override fun run() {
                elapsed += interval

                if (elapsed >= 21000L) {
                    finishAfterDelay(1L)
                    return
                }

                // Copied to a local so that the null check and show use the same object.
                val ad = interstitialAd
                if (ad != null) {
                    ad.show(this@SplashActivity, object : InterstitialEvents {
                        override fun onAdClosed() {
                            finishAfterDelay(1L)
                        }

                        override fun onAdDismissed() {
                            adDismissed = true
                            finishAfterDelay(1L)
                        }

                        override fun onAdShown() {}
                    })
                    // Cleared after show, and the poll is not rescheduled, so finishing is left to
                    // the ad's close or dismiss callback.
                    interstitialAd = null

                } else if (adLoaded) {
                    finishAfterDelay(800L)
                } else {
                    // Nothing is ready yet, so the check runs again in 600 ms.
                    handler.postDelayed(this, interval)
                }
            }
        }

        handler.postDelayed(checkRunnable, interval)
    }

    /**
     * Posts ConsumerAction(this, 17) through ThreadHelper after delay ms. The poll, the ad
     * callbacks and the offline branch all use it.
     */
    fun finishAfterDelay(delay: Long) {
        ThreadHelper.postDelayed(ConsumerAction(this, 17), delay)
    }
}
