/*
 * evaluate returns true when the target passes, given the SignInBinding.
 */
package evaluation;

import binding.SignInBinding;

/** Decides whether a message passes a subscription's filter expression. */
public interface Evaluator {
    boolean evaluate(Object target, SignInBinding binding);
}
