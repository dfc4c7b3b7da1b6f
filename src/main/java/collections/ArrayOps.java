/*
 * Holds one static helper that wraps an array in a fixed-size list view through Arrays.asList.
 */
package collections;

import java.util.Arrays;
import java.util.List;

/** Array helpers. */
public final class ArrayOps {
    private ArrayOps() {
    }

    /** A fixed-size list view of the array. */
    public static List asList(Object[] elements) {
        return Arrays.asList(elements);
    }
}
