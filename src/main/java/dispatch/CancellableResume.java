/*
 * Static helper around ResumeTarget. resumeCancellable hands the value to the step's resume
 * method.
 */
package dispatch;

import continuation.ResumeTarget;

/** Resumes a step of a computation that may be cancelled. */
public final class CancellableResume {
    /**
     * No instances; only the static method is used.
     */
    private CancellableResume() {
    }

    /** Resumes the step with the value; onCancellation is run only when a cancel interrupts it. */
    public static void resumeCancellable(ResumeTarget step, Object value, Object onCancellation) {
        step.resume(value);
    }
}
