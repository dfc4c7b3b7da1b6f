/*
 * Connects Glide to the app's AppIndicatorGlideModule. Options, component registration and the
 * manifest-parsing switch are all passed straight to one module instance. No module classes are
 * excluded. Request managers are built as AppRequestManager through a constructor reference.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.zenvevan.file.manager.app_indicator.glide.AppIndicatorGlideModule;

import app.icon.AppRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The glue that Glide's annotation processor writes for the app's module (Glide finds it by this
 * name): hands on to AppIndicatorGlideModule and makes the app's AppRequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once with this object; every override below forwards to this same instance, so any
     * state it keeps lasts across those calls.
     */
    private final AppIndicatorGlideModule appGlideModule = new AppIndicatorGlideModule();

    /**
     * The context argument is not read here.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return AppRequestManager::new;
    }
}
