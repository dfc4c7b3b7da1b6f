/*
 * Per-subscription holder: three fixed context objects plus an error list that filtering may fill
 * from several threads.
 */
package binding;

import java.util.ArrayList;
import java.util.List;

import reporting.EvaluationError;

/**
 * The context of one bus subscription: the subscriber's metadata (its filter conditions), the
 * bus runtime (its properties), the filter expression spec, and the errors raised while
 * filtering for it.
 */
public class SignInBinding {
    public final Object metadata;
    public final Object runtime;
    public final Object spec;
    public final List<EvaluationError> errors = new ArrayList<>();

    public SignInBinding(Object metadata, Object runtime, Object spec) {
        this.metadata = metadata;
        this.runtime = runtime;
        this.spec = spec;
    }

    public void addError(EvaluationError error) {
        // Locking on the list itself serializes concurrent adds; other code touching errors needs
        // the same lock to see consistent contents.
        synchronized (errors) {
            errors.add(error);
        }
    }
}
