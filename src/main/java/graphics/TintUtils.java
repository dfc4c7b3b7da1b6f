/*
 * tint handles one drawable, or one view according to its type. setViewTint walks a whole tree
 * depth-first and tints only progress bars, compound buttons and scroll views, recursing into
 * every ViewGroup.
 */
package graphics;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.button.MaterialButton;

/**
 * Tints drawables and views with one colour (the theme's primary colour in most callers).
 */
public final class TintUtils {

    /** A tinted copy of the drawable; null stays null. */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate gives the drawable its own state, so other users of the same resource keep their
        // colour; wrap lets the compat tint work on older platforms.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /** Tints what a view shows of its own: a button's icon and outline, an image, or its background. */
    public static void tint(View view, int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        // The checks run from most to least specific; the background is tinted only for views that
        // are neither buttons nor images and that have a background.
        if (view instanceof MaterialButton) {
            MaterialButton button = (MaterialButton) view;
            button.setIconTint(tint);
            button.setStrokeColor(tint);
            // An alpha of 64 out of 255 leaves the ripple at about a quarter of the colour's
            // strength.
            button.setRippleColor(tint.withAlpha(64));
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(tint);
        } else if (view.getBackground() != null) {
            view.setBackgroundTintList(tint);
        }
    }

    public static void applyTint(ProgressBar progressBar, int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        // Both tints are set so the bar shows the colour whether it is indeterminate or showing
        // progress.
        progressBar.setIndeterminateTintList(tint);
        progressBar.setProgressTintList(tint);
    }

    /** Tints the controls of a whole view tree: progress bars, check boxes and the scroll glow. */
    public static void setViewTint(View root, int color) {
        if (root instanceof ProgressBar) {
            applyTint((ProgressBar) root, color);
        } else if (root instanceof CompoundButton) {
            ((CompoundButton) root).setButtonTintList(ColorStateList.valueOf(color));
        } else if (root instanceof ScrollView) {
            ((ScrollView) root).setEdgeEffectColor(color);
        }
        // Runs after the checks on the view's own type, so a ScrollView gets its glow colour and
        // also has its children walked.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewTint(group.getChildAt(i), color);
            }
        }
    }
}
