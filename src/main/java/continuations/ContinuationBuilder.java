/*
 * Wraps a block into a resumable step; no scheduling is done here.
 */
package continuations;

import continuation.ResumeTarget;
import functions.TwoArgFunction;

/** Builds the first step of a computation started with a receiver and a completion. */
public final class ContinuationBuilder {
    private ContinuationBuilder() {
    }

    /** A step that, once resumed, runs the block on the receiver and completes with its result. */
    public static ResumeTarget create(ResumeTarget receiver, ResumeTarget completion, TwoArgFunction block) {
        // The argument passed to resume is ignored; the block gets the receiver and the
        // completion, and its return value is handed to completion.resume.
        return ignored -> completion.resume(block.invoke(receiver, completion));
    }

    /** Steps here run on the caller's thread, so the step is returned as it is. */
    public static ResumeTarget intercept(ResumeTarget step) {
        return step;
    }
}
