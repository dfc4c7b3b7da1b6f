/*
 * Calls Throwable.addSuppressed through reflection. A nested holder class scans Throwable's public
 * methods once, when it is first initialized, and caches addSuppressed(Throwable) or null.
 * addSuppressed invokes that cached method on the cause and does nothing when it is null. Anything
 * thrown along the way, including the null-parameter checks, leaves through rethrow without being
 * declared. createStrategy returns a new StorageRandom.
 */
package compat2;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

import app.random.RandomSource;
import app.random.StorageRandom;

/** Adds suppressed exceptions through Throwable.addSuppressed, looked up by reflection. */
public class SuppressedExceptions {

    public static final class SuppressedMethodHolder {
        /**
         * Holds the public addSuppressed(Throwable) method, or null if the scan below finds none;
         * assigned exactly once in the static initializer.
         */
        public static final Method addSuppressedMethod;

        static {
            Method it;
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            int length = throwableMethods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    // Running off the end of the array without a match leaves null, which
                    // addSuppressed treats as "skip".
                    it = null;
                    break;
                }
                it = throwableMethods[i];
                if (Intrinsics.areEqual(it.getName(), "addSuppressed")) {
                    Class[] parameterTypes = it.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // Only an overload with exactly one parameter of type Throwable matches; a
                    // name match with any other parameter list keeps the scan going.
                    if (Intrinsics.areEqual(
                            parameterTypes.length == 1 ? parameterTypes[0] : null, Throwable.class)) {
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = it;
            int length2 = throwableMethods.length;
            int i2 = 0;
            while (true) {
                if (i2 >= length2) {
                    break;
                } else if (Intrinsics.areEqual(throwableMethods[i2].getName(), "getSuppressed")) {
                    break;
                } else {
                    i2++;
                }
            }
        }
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = SuppressedMethodHolder.addSuppressedMethod;
            if (method != null) {
                // An exception thrown inside addSuppressed arrives wrapped in
                // InvocationTargetException, and the catch below passes that wrapper on unchanged.
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // rethrow always throws itself, so this throw never completes; it only lets the method
            // end without falling through.
            throw rethrow(thrown);
        }
    }

    public RandomSource createStrategy() {
        return new StorageRandom();
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable, checked or
        // not, propagates as is.
        throw (T) thrown;
    }
}
