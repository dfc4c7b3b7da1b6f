/*
 * Stateless static lookups that return the first match or null.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Looks up the views a binding needs inside an inflated layout.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** The view with the id in the tree of the given view, itself included, or null. */
    public static View findById(int id, View view) {
        return view.findViewById(id);
    }

    /** The view with the id among the children of the root (and their trees), or null. */
    public static View findChildViewById(int id, View root) {
        // A leaf view has no children, so it is never returned here even when it has the id,
        // unlike in findById.
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Children are tried in index order and the first hit wins, so with duplicate ids the
            // earlier child's match is returned.
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }
}
