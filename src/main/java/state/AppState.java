package state;

/** Process-wide state kept by the app's support helpers. */
public final class AppState {
}
