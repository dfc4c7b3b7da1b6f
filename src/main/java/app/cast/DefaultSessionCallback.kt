package app.cast

/**
 * A session callback that does nothing; screens override what they need.
 */
open class DefaultSessionCallback : CastMenuController.SessionCallback {
    override fun onSessionEnded() {}
    override fun onSessionStarted() {}
}
