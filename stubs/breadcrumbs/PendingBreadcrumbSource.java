/* Stand-in for Firebase Crashlytics internals (no open registry serves Firebase): the members the app calls. */
package breadcrumbs;

/** The source in place before analytics is available: it records nothing, so handlers wait elsewhere. */
public final class PendingBreadcrumbSource implements BreadcrumbSource {
    @Override
    public void register(BreadcrumbHandler handler) {
    }
}
