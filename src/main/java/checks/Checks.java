/*
 * Static forwarders to Kotlin's Intrinsics, so Java helpers get the same null checks and
 * comparisons as Kotlin code.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;

/** Null and equality checks of the Kotlin-compiled helpers, handed on to Kotlin's Intrinsics. */
public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkParameterNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static int compare(int first, int second) {
        // Returns -1, 0 or 1: compare(3, 7) gives -1.
        return Intrinsics.compare(first, second);
    }

    public static String concat(String first, Object second) {
        // A null second is written as "null": concat("a", null) gives "anull".
        return Intrinsics.stringPlus(first, second);
    }
}
