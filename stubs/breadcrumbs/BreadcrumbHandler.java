/* Stand-in for Firebase Crashlytics internals (no open registry serves Firebase): the members the app calls. */
package breadcrumbs;

/** Receives the breadcrumbs (short event notes) that a source records. */
public interface BreadcrumbHandler {
}
