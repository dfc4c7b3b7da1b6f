package com.zenvevan.file.manager.app_indicator.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.icon.AppIconLoaderFactory;

import app.icon.AppIndicatorModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: lets Glide load an app's icon for an AppIndicatorModel (package name).
 */
public class AppIndicatorGlideModule extends AppGlideModule {
    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        // Lets Glide load AppIndicatorModel into a Drawable through AppIconLoaderFactory.
        AppIconLoaderFactory appIconLoaderFactory = new AppIconLoaderFactory();
        // Prepending puts this factory ahead of any loader already registered for the same types.
        registry.prepend(AppIndicatorModel.class, Drawable.class, appIconLoaderFactory);
    }
}
