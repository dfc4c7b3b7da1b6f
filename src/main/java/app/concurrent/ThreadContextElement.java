/*
 * Sets the contract for a coroutine context element. The value returned by saveState must go back
 * to the same element's restoreContext on the same thread.
 */
package app.concurrent;

import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine context element that puts thread-local state in place while a coroutine runs on a
 * thread: saveState installs it and returns the thread's previous state, restoreContext puts that
 * previous state back.
 */
public interface ThreadContextElement<S> extends CoroutineContext.Element {
    S saveState(CoroutineContext context);

    void restoreContext(S oldState);
}
