/*
 * Holds the drawer's entry types. The shared base carries the root, and the subclass marks a
 * bookmark.
 */
package app.clean;

import model.RootInfo;

/**
 * The entries of the drawer's root groups: a plain root, or a bookmark shown as a root.
 */
public final class RootItems {

    private RootItems() {
    }

    /** One root of a drawer group. */
    public static class RootItem {
        public final RootInfo root;

        public RootItem(RootInfo root) {
            this.root = root;
        }
    }

    /** A bookmarked folder ("bookmark_" root), which the user can edit or remove. */
    public static final class BookmarkItem extends RootItem {
        public BookmarkItem(RootInfo root) {
            super(root);
        }
    }
}
