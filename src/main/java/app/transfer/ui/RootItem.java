/*
 * Pairs a root with its entry type for the home list.
 */
package app.transfer.ui;

import model.RootInfo;

/**
 * One entry of the home list: a root with its kind (1 storage card, 2 shortcut, 3 bookmark).
 */
public final class RootItem {
    public final RootInfo rootInfo;
    public final int type;

    public RootItem(RootInfo rootInfo, int type) {
        this.rootInfo = rootInfo;
        this.type = type;
    }

    public static RootItem create(RootInfo root, int type) {
        // Same as the constructor; the type is not checked.
        return new RootItem(root, type);
    }
}
