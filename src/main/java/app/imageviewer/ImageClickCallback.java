/*
 * A single-method interface, so a lambda can implement it.
 */
package app.imageviewer;

/**
 * Called when a full-size image page is tapped; the viewer shows or hides its bars.
 */
public interface ImageClickCallback {
    void onItemClicked();
}
