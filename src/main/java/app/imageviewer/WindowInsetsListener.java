/*
 * Keeps the bottom pager clear of the system's bottom inset. Each time insets are applied, its
 * bottom padding becomes the stable bottom inset, its other sides keep their padding, and the
 * insets are returned as received.
 */
package app.imageviewer;

import android.view.View;
import android.view.WindowInsets;

import com.zenvevan.file.manager.imageviewer.ImageViewerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {

    public final ImageViewerActivity activity;

    public WindowInsetsListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        var bottomPager = activity.bottomPager;
        if (bottomPager == null) {
            // Insets applied before the activity has assigned bottomPager make this throw.
            Intrinsics.throwUninitializedPropertyAccessException("bottomPager");
            throw null;
        }
        bottomPager.setPadding(bottomPager.getPaddingLeft(), bottomPager.getPaddingTop(), bottomPager.getPaddingRight(), insets.getStableInsetBottom());
        return insets;
    }
}
