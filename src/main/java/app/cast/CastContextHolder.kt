package app.cast

/**
 * The app-wide cast state (FileApp.castContextHolder): the controller of the screen that shows the
 * cast button, read by the cast queue screen.
 */
class CastContextHolder(@JvmField val session: CastMenuController)
