/* Stand-in for Firebase Crashlytics internals (no open registry serves Firebase): the members the app calls. */
package breadcrumbs;

/** Where breadcrumbs come from; handlers register to receive them. */
public interface BreadcrumbSource {
    void register(BreadcrumbHandler handler);
}
