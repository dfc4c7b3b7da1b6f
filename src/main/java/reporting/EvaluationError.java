/*
 * Holds the details of a filter expression that failed to evaluate: the error, the subscription's
 * binding, and optionally the object it was evaluated against.
 */
package reporting;

import binding.SignInBinding;

/** A filter expression that failed to evaluate, kept with its subscription and the message. */
public class EvaluationError {
    public final Throwable cause;
    public final SignInBinding binding;
    /**
     * Not final, because it is set after construction and stays null until setTarget is called.
     */
    public Object target;

    public EvaluationError(Throwable cause, SignInBinding binding) {
        this.cause = cause;
        this.binding = binding;
    }

    public void setTarget(Object target) {
        this.target = target;
    }
}
