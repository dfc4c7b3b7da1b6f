/*
 * Lets any part of the bus hand back the SignInBinding of the subscription it serves.
 */
package binding;

/** A part of the message bus that belongs to one subscription and can name its context. */
public interface ContextAware {
    SignInBinding getContext();
}
