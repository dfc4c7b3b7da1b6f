/* Stand-in for Firebase Crashlytics internals (no open registry serves Firebase): the members the app calls. */
package nativecomponent;

import java.util.concurrent.atomic.AtomicReference;

/** Holds the native component once its provider delivers it. */
public final class NativeComponentHolder {
    public final AtomicReference<NativeComponent> component = new AtomicReference<>();
}
