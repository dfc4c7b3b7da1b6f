/*
 * The callback gets both views and whether the thumbnail really loaded, leaving the decision to
 * hide the icon to the implementer.
 */
package images;

import android.widget.ImageView;

/**
 * Told when a thumbnail has been drawn into its view, so that the file-type icon beside it can
 * give way.
 */
public interface ImageOptions {

    void onDisplay(ImageView thumbView, ImageView iconView, boolean loaded);
}
