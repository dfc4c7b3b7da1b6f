/*
 * Gives a checked first-element lookup that fails loudly instead of returning null.
 */
package app.collections;

import java.util.List;
import java.util.NoSuchElementException;

/** List helpers. */
public final class ListOps {
    private ListOps() {
    }

    /** The first element; an empty list throws NoSuchElementException. */
    public static Object first(List list) {
        if (list.isEmpty()) throw new NoSuchElementException("List is empty.");
        return list.get(0);
    }
}
