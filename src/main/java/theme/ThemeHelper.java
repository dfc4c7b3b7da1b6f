/*
 * Gives a list's overscroll glow the presenter's colour and tints drawables. Unlike
 * ColorUtils.tintRecyclerView, it uses the accent colour rather than the primary one.
 */
package theme;

import android.graphics.drawable.Drawable;
import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import preview.Presenter;

/**
 * Tints the analyzer lists and icons with the presenter's colours.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /** Gives the list's overscroll glow the presenter's accent colour. */
    public static void styleRecyclerView(RecyclerView recyclerView, Presenter presenter) {
        // The colour is read once, so the glow keeps it until this is called again.
        int color = presenter.getAccentColor(recyclerView.getContext());
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                EdgeEffect effect = new EdgeEffect(view.getContext());
                effect.setColor(color);
                return effect;
            }
        });
    }

    /** A tinted copy of the drawable, or null for none. */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate comes first, so the tint does not spread to other drawables from the same
        // resource that share its state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
