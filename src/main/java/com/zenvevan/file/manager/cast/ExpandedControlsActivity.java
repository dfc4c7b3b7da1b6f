/*
 * Cast expanded controller screen restyled with the app's accent color, a tinted placeholder image
 * and a menu holding the cast route button. If the superclass fails during creation, a failure
 * toast is shown and the screen closes.
 */
package com.zenvevan.file.manager.cast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.content.ContextCompat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.prefs.AppSettings;

import graphics.TintUtils;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.zenvevan.file.manager.R;

import kotlin.jvm.internal.Intrinsics;

public final class ExpandedControlsActivity extends ExpandedControllerActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
        } catch (Exception exception) {
            // Returning right after finish skips the view lookups below, which rely on the
            // superclass having finished creating the screen.
            Toast.makeText(this, R.string.bu_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((Toolbar) findViewById(R.id.toolbar)).setFitsSystemWindows(true);
        ImageView imageView = (ImageView)findViewById(R.id.background_place_holder_image_view);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_root_image);
        // A missing drawable makes checkNotNull throw here instead of passing null to the tint
        // call.
        Intrinsics.checkNotNull(drawable);
        imageView.setImageDrawable(TintUtils.tint(drawable, -1));

        int accentColor = AppSettings.getAccentColor();
        DrawableCompat.setTint(DrawableCompat.wrap(((ProgressBar)findViewById(R.id.loading_indicator))
                .getIndeterminateDrawable()).mutate(), accentColor);

        // Only the seek bar's progress layer is tinted, so its other layers keep their colors.
        // mutate keeps each tint off drawables that share the same state.
        DrawableCompat.setTint(DrawableCompat.wrap(((LayerDrawable)((SeekBar)findViewById(R.id.seek_bar))
                .getProgressDrawable()).findDrawableByLayerId(android.R.id.progress)).mutate(), accentColor);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_cast, menu);
        // The route item must be inflated before the Cast button is attached to it; returning true
        // shows the menu.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.casty_media_route_menu_item);
        return true;
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        // Intentionally ignores focus changes.
    }
}
