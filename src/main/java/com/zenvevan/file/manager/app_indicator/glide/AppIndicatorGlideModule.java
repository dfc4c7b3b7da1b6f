package com.zenvevan.file.manager.app_indicator.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.icon.AppIconLoaderFactory;

import app.icon.AppIndicatorModel;

import com.bumptech.glide.c_2;
import com.bumptech.glide.l_2;

import g4.a_2;

import w3.p_2;
import w3.r;

public class AppIndicatorGlideModule extends a_2 {
    @Override
    public final void b(Context context, c_2 glide, l_2 registry) {
        // Lets Glide load AppIndicatorModel into a Drawable through AppIconLoaderFactory.
        AppIconLoaderFactory appIconLoaderFactory = new AppIconLoaderFactory();
        p_2 loaderRegistry = registry.a;
        synchronized (loaderRegistry) {
            r multiFactory = loaderRegistry.a;
            synchronized (multiFactory) {
                // Index 0 puts this factory ahead of any loader already registered for the same
                // types.
                multiFactory.a.add(0, new r.b_2(AppIndicatorModel.class, Drawable.class, appIconLoaderFactory));
            }
            // Runs while still holding the registry lock, right after the insertion.
            loaderRegistry.b.a.clear();
        }
    }
}
