/*
 * Plain holder for the header row's views; it finds nothing itself and only keeps what it is
 * given.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Views of a clean-result group row (layout clean_result_group_item) used as the sticky header:
 * check box, expand arrow, type icon, title and size.
 */
public final class GroupHeaderBinding {
    public final FrameLayout root;
    public final AppCompatCheckBox checkBox;
    public final ImageView expandArrow;
    public final ImageView icon;
    public final TextView title;
    public final TextView size;

    /**
     * Stores the views as passed, null included; nothing here inflates the layout or looks views
     * up.
     */
    public GroupHeaderBinding(FrameLayout root, AppCompatCheckBox checkBox, ImageView expandArrow, ImageView icon,
            TextView title, TextView size) {
        this.root = root;
        this.checkBox = checkBox;
        this.expandArrow = expandArrow;
        this.icon = icon;
        this.title = title;
        this.size = size;
    }
}
