/*
 * Lets dialogs and the tab list reload a page, re-apply its settings and tear it down without
 * depending on its concrete class; getPredecessor links each page back to the page that opened it.
 */
package pages;

import app.dialogs.AlbumPage;

/**
 * A browser page that the site-settings dialogs reload after changing a domain list, and that the
 * tab list closes.
 */
public interface Reloadable {

    void reload();

    /** Applies the current profile's settings again, then reloads. */
    void refresh();

    void setLoading(boolean loading);

    /** The page that opened this one, shown again when this one closes. */
    AlbumPage getPredecessor();

    void destroy();
}
