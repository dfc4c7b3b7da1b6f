/*
 * Implementations judge each message together with the subscription's binding; true lets it
 * through.
 */
package conditions;

import binding.SignInBinding;

/** A filter condition of a subscription: only messages it accepts reach the subscriber. */
public interface Condition {
    boolean accepts(Object message, SignInBinding binding);
}
