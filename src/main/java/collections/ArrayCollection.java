/*
 * Presents an array as a read-only collection of fixed size. Iteration and size read the array
 * itself, and toArray decides whether the caller may take that array as is or must get a copy.
 */
package collections;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A read-only collection over an array, used to copy the array into a list in one step.
 * isVarargs tells that the array was made for the call, so it may be handed on without copying.
 */
public final class ArrayCollection extends AbstractCollection<Object> {
    private final Object[] values;
    private final boolean isVarargs;

    public ArrayCollection(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public Iterator<Object> iterator() {
        return Arrays.asList(values).iterator();
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Object[] toArray() {
        // Example: a String[] given with isVarargs true is still copied, because its class is
        // String[], not Object[].
        return isVarargs && values.getClass() == Object[].class ? values : Arrays.copyOf(values, values.length, Object[].class);
    }
}
