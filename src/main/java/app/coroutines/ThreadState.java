/*
 * Stores saved states for restoring. state[i] is the value saved for elements[i], and both arrays
 * are sized to the element count given at construction.
 */
package app.coroutines;

import app.concurrent.ThreadContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * The states saved from several thread context elements of one context, in fold order, so they
 * can be restored in reverse.
 */
public final class ThreadState {
    public final CoroutineContext context;
    public final Object[] state;
    public final ThreadContextElement<Object>[] elements;
    public int index;

    @SuppressWarnings("unchecked")
    public ThreadState(CoroutineContext context, int count) {
        this.context = context;
        this.state = new Object[count];
        // Java cannot create a generic array, so a raw array is made and cast.
        this.elements = (ThreadContextElement<Object>[]) new ThreadContextElement[count];
    }
}
