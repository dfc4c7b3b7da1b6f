/*
 * Holds the one shared empty list, so callers need not build their own.
 */
package collections;

import java.util.Collections;
import java.util.List;

/** The shared empty, unmodifiable list. */
public final class EmptyListValue {
    public static final List INSTANCE = Collections.emptyList();

    private EmptyListValue() {
    }
}
