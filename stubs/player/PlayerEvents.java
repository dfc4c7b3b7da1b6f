/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package player;

import media.MediaState;

/** The player's event listeners. */
public interface PlayerEvents {
    /** Told of each change of the player's media state. */
    interface Listener {
        void onEvent(MediaState state);
    }
}
