/*
 * Cast mini controller fragment that recolors its progress bar with the user's accent color once
 * its view exists.
 */
package com.zenvevan.file.manager.cast;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;
import com.zenvevan.file.manager.R;

import androidx.core.graphics.drawable.DrawableCompat;
import app.prefs.AppSettings;

import kotlin.jvm.internal.Intrinsics;

public final class CastMiniController extends MiniControllerFragment {
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The superclass must build the view first, because the tint targets its progress bar. The
        // drawable is wrapped and mutated so the tint applies only to this instance.
        super.onViewCreated(view, bundle);
        int accentColor = AppSettings.getAccentColor();
        DrawableCompat.setTint(DrawableCompat.wrap(((ProgressBar)view.findViewById(R.id.progressBar)).getProgressDrawable())
                .mutate(), accentColor);
    }
}
