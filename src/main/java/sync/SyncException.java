/*
 * An unchecked exception that carries the failure to enter the guard as its cause.
 */
package sync;

/** The guard could not be entered, so the work under it did not run. */
public class SyncException extends RuntimeException {
    public SyncException(String message, Throwable cause) {
        super(message, cause);
    }
}
