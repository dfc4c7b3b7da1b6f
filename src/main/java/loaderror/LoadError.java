/*
 * Wraps the failure of one image load; cause stays null when no exception was given.
 */
package loaderror;

/**
 * Why an image load failed, as the image library reported it (may be null).
 */
public final class LoadError {
    public final Exception cause;

    public LoadError(Exception cause) {
        this.cause = cause;
    }
}
