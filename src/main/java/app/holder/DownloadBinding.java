/*
 * Holds two view references fixed at construction; it finds no views itself, so the caller passes
 * them in.
 */
package app.holder;

import android.view.View;

/**
 * Views of a sign-in form whose secret field can be shown or masked: the root and the field.
 */
public final class DownloadBinding {
    public final View root;
    public final View searchView;

    public DownloadBinding(View root, View searchView) {
        this.root = root;
        this.searchView = searchView;
    }
}
