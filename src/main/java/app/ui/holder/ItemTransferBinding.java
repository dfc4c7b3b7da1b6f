/*
 * Collects the views of one transfer row into final fields so code that draws a transfer can reach
 * each one by name. The constructor copies its ten arguments as given, and nothing here reads or
 * changes them.
 */
package app.ui.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.zenvevan.file.manager.ui.CircleImage;

/**
 * The views of one transfer row (layout item_transfer).
 */
public final class ItemTransferBinding {
    public final FrameLayout root;
    public final MaterialButton button;
    public final TextView fromDevice;
    public final FrameLayout icon;
    public final ImageView iconMime;
    public final CircleImage iconMimeBackground;
    public final ProgressBar progress;
    public final TextView state;
    public final TextView summary;
    public final TextView title;

    /**
     * fromDevice, state, summary and title share the TextView type; a swap between them compiles,
     * so callers must follow this order.
     */
    public ItemTransferBinding(FrameLayout root, MaterialButton button, TextView fromDevice, FrameLayout icon,
                               ImageView iconMime, CircleImage iconMimeBackground, ProgressBar progress,
                               TextView state, TextView summary, TextView title) {
        this.root = root;
        this.button = button;
        this.fromDevice = fromDevice;
        this.icon = icon;
        this.iconMime = iconMime;
        this.iconMimeBackground = iconMimeBackground;
        this.progress = progress;
        this.state = state;
        this.summary = summary;
        this.title = title;
    }
}
