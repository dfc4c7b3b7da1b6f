package app.cast

import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * Holds the media client of the current cast session for its listener (CastMenuController).
 */
class CastPlayer(val listener: Listener) {
    var remoteMediaClient: RemoteMediaClient? = null

    /** The owner of a cast player. */
    interface Listener
}
