package app.security;

/**
 * Marks an activity that the app lock guards: while the app is locked, starting one opens the
 * credential screen, and with a lock timeout of 0 its window is kept out of screenshots.
 */
public interface SecureActivity {
}
