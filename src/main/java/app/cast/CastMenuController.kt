/*
 * Adds a cast menu button with a one-time introductory overlay, can move the activity's content
 * above a mini controller, and tracks the connected cast session for one activity. The Activity
 * constructor creates a CastPlayer and a SessionListener. It registers a cast state listener with
 * the shared CastContext and lifecycle callbacks with the Application, and unregisters them when
 * that same activity is destroyed. onSessionConnected stores the session, gives its
 * RemoteMediaClient to the CastPlayer and then notifies the SessionCallback, so castSession,
 * remoteMediaClient and mediaQueue stay null until that call.
 */
package app.cast

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.google.android.gms.cast.framework.media.MediaQueue
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.zenvevan.file.manager.R
import app.inputcontent.CallbackDispatcher

open class CastMenuController : CastPlayer.Listener {
    private var callback: SessionCallback? = null
    private lateinit var activity: Activity
    private var session: CastSession? = null
    private var sessionListener: SessionListener? = null
    private var mediaHolder: CastPlayer? = null
    /**
     * Built by setupCastMenu but not shown here; it is left as a public field for the caller to
     * show.
     */
    @JvmField
    var overlay: IntroductoryOverlay? = null

    interface SessionCallback {
        fun onSessionEnded()
        fun onSessionStarted()
    }

    /**
     * setupCastMenu and wrapWithMiniController read activity, so they need the Activity
     * constructor; with this one the lateinit field stays unset and reading it throws
     * UninitializedPropertyAccessException.
     */
    constructor()

    constructor(activity: Activity) {
        this.activity = activity
        sessionListener = SessionListener(this)
        mediaHolder = CastPlayer(this)

        // Each construction adds another cast state listener and lifecycle callback; both are
        // removed when the activity is destroyed.
        val castContext = CastContext.getSharedInstance(activity)
        val castStateListener: CastStateListener = CallbackDispatcher(this, 15)
        castContext.addCastStateListener(castStateListener)
        val activityCallbacks: Application.ActivityLifecycleCallbacks = ActivityCallbacks(this)
        activity.application
            .registerActivityLifecycleCallbacks(activityCallbacks)
        // Registered on the Application, this callback hears every activity's events, so the
        // identity check limits the cleanup to the activity passed in; it also unregisters itself,
        // so the cleanup runs once.
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                if (a !== activity) return
                castContext.removeCastStateListener(castStateListener)
                a.application.unregisterActivityLifecycleCallbacks(activityCallbacks)
                a.application.unregisterActivityLifecycleCallbacks(this)
            }
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        })
    }

    /**
     * Expects menu_cast to contain casty_media_route_menu_item; CastButtonFactory binds the media
     * route button to that item before the overlay is anchored on it, and setSingleTime lets the
     * overlay appear at most once.
     */
    open fun setupCastMenu(menu: Menu) {
        activity.menuInflater.inflate(R.menu.menu_cast, menu)
        CastButtonFactory.setUpMediaRouteButton(activity, menu, R.id.casty_media_route_menu_item)
        val menuItem = menu.findItem(R.id.casty_media_route_menu_item)
        overlay = IntroductoryOverlay.Builder(activity, menuItem)
            .setTitleText(R.string.casty_introduction_text)
            .setSingleTime()
            .build()
    }

    // Places the current content view in a vertical layout with the mini controller below it.
    open fun wrapWithMiniController() {
        val view = activity.findViewById<View>(android.R.id.content)
        val viewGroup = view as ViewGroup
        // Only the first child of android.R.id.content is moved, which is the layout the activity
        // set as its content.
        val originalContentView = viewGroup.getChildAt(0)
        val wrapper = LinearLayout(activity)
        // -1 for both dimensions is MATCH_PARENT, so the wrapper fills the content area.
        val params = LinearLayout.LayoutParams(-1, -1)
        wrapper.orientation = LinearLayout.VERTICAL
        wrapper.layoutParams = params
        // The view must leave its old parent before addView, because a view that still has a
        // parent cannot be added to another group.
        viewGroup.removeView(originalContentView)
        // Height 0 with weight 1 gives the original content all the vertical space left after the
        // mini controller, which keeps its own height at the bottom.
        originalContentView.layoutParams = LinearLayout.LayoutParams(
            originalContentView.layoutParams.width,
            0,
            1.0f
        )
        wrapper.addView(originalContentView)
        activity.layoutInflater.inflate(R.layout.fragment_mini_controller, wrapper, true)
        activity.setContentView(wrapper)
    }

    open val castSession: CastSession?
        get() = session

    /**
     * Null when no CastPlayer exists (no-argument constructor) or when no session has given it a
     * client yet.
     */
    open val mediaQueue: MediaQueue?
        get() {
            return mediaHolder?.remoteMediaClient?.mediaQueue
        }

    open val remoteMediaClient: RemoteMediaClient?
        get() {
            return mediaHolder?.remoteMediaClient
        }

    /**
     * True only after setSession or onSessionConnected stored a non-null session; setSession(null)
     * makes it false again.
     */
    open val isCastConnected: Boolean
        get() = castSession != null

    /**
     * The callback runs last, so onSessionStarted can already read castSession and
     * remoteMediaClient.
     */
    fun onSessionConnected(session: CastSession) {
        setSession(session)
        mediaHolder?.remoteMediaClient = session.remoteMediaClient
        callback?.onSessionStarted()
    }

    open fun setSession(session: CastSession?) {
        this.session = session
    }

    open fun setCallback(callback: DefaultSessionCallback?) {
        this.callback = callback
    }
}
