/*
 * Stateless static helpers; closeFinally takes whatever a use block threw, or null when the block
 * finished normally.
 */
package util;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Small helpers that Kotlin's standard library gives its own code: closing a resource after a
 * use block, and a one-element list.
 */
public final class KotlinUtils {

    private KotlinUtils() {
    }

    /**
     * Closes the resource after a use block: a close failure is added to the block's own failure
     * (cause), or thrown when the block succeeded.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            // With a block failure, that failure stays the one thrown and the close error rides
            // along as suppressed. Without one, the IOException is rethrown unchecked, so callers
            // need not declare it.
            if (cause != null) {
                cause.addSuppressed(e);
            } else {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }
}
