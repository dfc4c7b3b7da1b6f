/*
 * About screen. onCreate fills in the app name with a suffix for the device mode and a version
 * label, tints the card and the scroll view from AppSettings colors, and makes this activity the
 * click listener for its actions. onClick then dispatches on the view id to open a social page,
 * the store listing, the terms, the privacy policy, feedback, an update check or a chat-group
 * link. The listeners for update, feedback, the social link and the group are set only when the
 * device is not a TV, so on a TV those ids never reach onClick through this setup.
 */
package com.zenvevan.file.manager

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.s0_2
import app.base.BaseActivity
import external.ExternalAppUtils
import app.files.BillingConstants
import app.prefs.AppSettings
import app.support.SupportUtils
import theme.ColorUtils

class AboutActivity : BaseActivity(), View.OnClickListener{

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val actionBar = supportActionBar

        // In portrait the action bar shows the title. In landscape the bar is hidden, and the
        // layout's own back view, if present, finishes the activity through onClick.
        val isPortrait: Boolean = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        if (isPortrait) {
            actionBar?.setTitle(R.string.about)
        } else {
            actionBar?.hide()
            val view = findViewById<View>(R.id.iv_back)
            if (view != null) {
                view.setOnClickListener(this)
            }
        }

        showBackButton()



        val cardView = findViewById<View>(R.id.card_background)
        if (cardView != null) {
            // The card is tinted with colorWithAlpha(0.1f, primary color) when the layout has it.
            cardView.setBackgroundColor(SupportUtils.colorWithAlpha(0.1f, AppSettings.getPrimaryColor()))
        }

        if (!BillingConstants.showAppCleaner) {
            val view =  findViewById<View>(R.id.app_cleaner)
            if (view != null) {
                view.setVisibility(View.GONE)
            }
        }

        // The flags are checked in the order TV, Wear, Chromebook, so the first true one picks the
        // suffix. For example, isTv gives the app name plus " for TV", and no flag gives the plain
        // name.
        val modeName = (if (FileApp.isTv) " for TV" else if (FileApp.isWear) " for Wear" else if (FileApp.isChromebook) " for Chromebook" else "")
        val appName = getString(R.string.app_name) + modeName
        val name = findViewById<TextView>(R.id.name)
        if (name != null) {
            name.setText(appName)
        }

        // Unlike name, this view and the action views below are used without null checks, so the
        // layout must contain these ids.
        val version = findViewById<TextView>(R.id.version)
        version.text = "v1.6.3 - google"

        findViewById<TextView>(R.id.action_rate).setOnClickListener(this)

        val tos = findViewById<TextView>(R.id.tv_tos)
        tos.setOnClickListener(this)

        val policy =findViewById<TextView>(R.id.tv_privacy)
        policy.setOnClickListener(this)

        if (!FileApp.isTv) {
            val update =  findViewById<TextView>(R.id.action_update)
            update.setOnClickListener(this)


            val feedback = findViewById<TextView>(R.id.action_feedback)
            feedback.setOnClickListener(this)



            val more = findViewById<TextView>(R.id.more_apps)
            // The more-apps label takes the accent color and the scroll view takes the primary
            // color, but only when the device is not a TV.
            more.setTextColor(AppSettings.getAccentColor())


           val sc = findViewById<ScrollView>(R.id.scrollView)


            ColorUtils.setScrollColor(sc, AppSettings.getPrimaryColor())

            findViewById<View>(R.id.facebook_home).setOnClickListener(this)

           val qGroup =  findViewById<View>(R.id.action_qgroup)
           qGroup?.setOnClickListener(this)


        }
    }

    override fun onClick(v: View) {
      when(v.id){
          R.id.iv_back-> finish()

          R.id.facebook_home->{
              // When the app is installed, a VIEW intent in a new task is tried first and returns
              // on success. Any failure, or an app that is not installed, falls through to s0_2.V
              // with the same link, and a toast is shown if that also throws.
              val isInstalled = ExternalAppUtils.isAppInstalled(this, "com.facebook.katana")
              if (isInstalled) {
                  try {
                      val facebookIntent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example_account?igshid=SHARE_ID"))
                      facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                      startActivity(facebookIntent)
                      return
                  } catch (e: Exception) {
                  }
              }
              try {
                  s0_2.V(this, "https://instagram.com/example_account?igshid=SHARE_ID")
              } catch (e2: Exception) {
                  Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show()
              }
          }
          R.id.action_rate->{
              // The market: scheme is tried first. If no activity handles it, or a
              // SecurityException is thrown, the same listing is opened over https, and any
              // failure there is ignored.
              val uri: Uri = Uri.parse("market://details?id=" + "com.zenvevan.file.manager")
              val i: Intent = Intent(Intent.ACTION_VIEW, uri)
              try {
                  startActivity(i)
              } catch (e: ActivityNotFoundException) {
                  val uri1: Uri = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.zenvevan.file.manager")
                  val i2: Intent = Intent(Intent.ACTION_VIEW, uri1)
                  try {
                      startActivity(i2)
                  } catch (e1: ActivityNotFoundException) {
                  } catch (e12: SecurityException) {
                  }
              } catch (e1: SecurityException) {
                  val uri2: Uri = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.zenvevan.file.manager")
                  val i3: Intent = Intent(Intent.ACTION_VIEW, uri2)
                  try {
                      startActivity(i3)
                  } catch (e3: ActivityNotFoundException) {
                  } catch (e13: SecurityException) {
                  }
              }
          }
          // Terms, privacy and feedback are handed to BillingConstants with this activity as the
          // context.
          R.id.tv_tos->{
              BillingConstants.openTermsOfService(this);
          }

          R.id.tv_privacy->{
              BillingConstants.openPrivacyPolicy(this);
          }

          R.id.action_feedback->{
              BillingConstants.openFeedback(this);
          }


          R.id.action_update->{
              // The update check runs only when SupportUtils.INSTANCE is non-null.
              val updater = SupportUtils.INSTANCE
              if (updater != null) {
                  updater.checkForUpdate(true, this);
              }
          }

          R.id.action_qgroup->{
              val intent = Intent()
              intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3DGROUP_KEY"))
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              // The intent carries only data and a new-task flag, so the system resolves it by the
              // URI scheme. When nothing can start it, the fallback copies a fixed string to the
              // clipboard instead.
              try {
                  startActivity(intent)
              } catch (e: Exception) {
                  // QQ could not be opened
                  ExternalAppUtils.copyToClipboard(this, "000000000")
              }
          }


      }
    }
}
