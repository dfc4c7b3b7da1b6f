/* Stand-in for ExoPlayer internals under their shrunk names (the library keeps them private): the members the app calls. */
package media;

/** A player state that listeners are told of. */
public final class MediaState {
}
