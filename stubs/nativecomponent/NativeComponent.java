/* Stand-in for Firebase Crashlytics internals (no open registry serves Firebase): the members the app calls. */
package nativecomponent;

/** The crash reporter's native (NDK) part. */
public interface NativeComponent {
}
