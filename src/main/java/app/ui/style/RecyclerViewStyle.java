/*
 * Sets a list's over-scroll glow colour by installing an edge effect factory that builds every
 * EdgeEffect with the app's primary colour.
 */
package app.ui.style;

import android.content.Context;
import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppSettings;

/**
 * Gives a list the app's look: its over-scroll glow takes the theme's primary colour.
 */
public final class RecyclerViewStyle {

    private RecyclerViewStyle() {
    }

    public static void apply(Context context, RecyclerView recycler) {
        // Read once here and captured by the factory, so a later colour change reaches this list
        // only if apply is called again.
        final int color = AppSettings.getPrimaryColor();
        recycler.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                EdgeEffect effect = new EdgeEffect(view.getContext());
                effect.setColor(color);
                return effect;
            }
        });
    }
}
