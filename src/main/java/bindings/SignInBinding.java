/*
 * Holder of a page layout's views, so code reaches both children without looking them up again.
 */
package bindings;

import android.view.View;
import android.view.ViewGroup;

/**
 * Binding of a two-view page layout: its root and the two child views it holds (for an image
 * viewer page, the image view and its spinner). kind tells the layouts apart.
 */
public final class SignInBinding {
    public final ViewGroup root;
    public final View firstChild;
    public final View secondChild;
    public final int kind;

    public SignInBinding(ViewGroup root, View firstChild, View secondChild, int kind) {
        this.root = root;
        this.firstChild = firstChild;
        this.secondChild = secondChild;
        this.kind = kind;
    }

    /**
     * Gives the same object as root, typed as a plain View.
     */
    public View getRoot() {
        return root;
    }
}
