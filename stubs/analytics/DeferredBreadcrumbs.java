/* Stand-in for Firebase Crashlytics internals (no open registry serves Firebase): the members the app calls. */
package analytics;

import java.util.ArrayList;
import java.util.List;

import breadcrumbs.BreadcrumbHandler;
import breadcrumbs.BreadcrumbSource;
import breadcrumbs.PendingBreadcrumbSource;

/** Hands breadcrumb handlers to the analytics source once it exists; until then they wait here. */
public final class DeferredBreadcrumbs {
    public BreadcrumbSource source = new PendingBreadcrumbSource();
    public final List<BreadcrumbHandler> pendingHandlers = new ArrayList<>();
}
