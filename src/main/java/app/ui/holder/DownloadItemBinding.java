/*
 * Keeps the eleven views of one downloader row in final fields so a list adapter can bind a task
 * to them without repeated lookups. The constructor copies its arguments unchanged, and getRoot
 * returns the row's outer frame.
 */
package app.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvevan.file.manager.ui.CircleImage;

/**
 * Views of one downloader row (layout item_downloader_task): the action button, the icon frame
 * (android.R.id.icon, the secondary action that selects the row) with its type icon, coloured
 * circle and thumbnail, the name, progress, size and time.
 */
public final class DownloadItemBinding {
    public final FrameLayout root;
    public final TextView action;
    public final FrameLayout secondaryAction;
    public final ImageView iconMime;
    public final CircleImage iconMimeBackground;
    public final ImageView iconThumb;
    public final TextView name;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final TextView size;
    public final TextView time;

    /**
     * action, name, progressText, size and time are all TextView, so their order must match the
     * declaration or the wrong text lands silently.
     */
    public DownloadItemBinding(FrameLayout root, TextView action, FrameLayout secondaryAction, ImageView iconMime,
                               CircleImage iconMimeBackground, ImageView iconThumb, TextView name,
                               ProgressBar progressBar, TextView progressText, TextView size, TextView time) {
        this.root = root;
        this.action = action;
        this.secondaryAction = secondaryAction;
        this.iconMime = iconMime;
        this.iconMimeBackground = iconMimeBackground;
        this.iconThumb = iconThumb;
        this.name = name;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.size = size;
        this.time = time;
    }

    /**
     * Returns root unchanged.
     */
    public View getRoot() {
        return root;
    }
}
