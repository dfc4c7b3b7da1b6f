package app.cast

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession

/**
 * Listens for cast sessions while a screen is in front, for a CastMenuController.
 */
class ActivityCallbacks(controller: CastMenuController) : Application.ActivityLifecycleCallbacks {
    private val listener = SessionListener(controller)

    override fun onActivityResumed(activity: Activity) {
        val sessionManager = CastContext.getSharedInstance(activity).sessionManager
        sessionManager.addSessionManagerListener(listener, CastSession::class.java)
        sessionManager.currentCastSession?.let { listener.onSessionResumed(it, false) }
    }

    override fun onActivityPaused(activity: Activity) {
        CastContext.getSharedInstance(activity).sessionManager.removeSessionManagerListener(listener, CastSession::class.java)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
