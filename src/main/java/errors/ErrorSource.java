/*
 * Declares only the nested Listener, which receives each failure as an Exception.
 */
package errors;

/** Something that reports failures to its listeners. */
public interface ErrorSource {
    /** Told of a failure. */
    interface Listener {
        void onError(Exception error);
    }
}
