/*
 * Cast route action provider that returns false when it has no route button and supplies the app's
 * own route dialog factory.
 */
package com.zenvevan.file.manager.cast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteActionProvider;

import cast.CastMediaRouteDialogFactory;

import kotlin.jvm.internal.Intrinsics;

public final class CastActionProvider extends MediaRouteActionProvider {
    public CastActionProvider(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public final boolean onPerformDefaultAction() {
        // Without a route button the provider reports false without consulting the superclass.
        if (getMediaRouteButton() == null) {
            return false;
        }
        return super.onPerformDefaultAction();
    }

    @Override
    public final androidx.mediarouter.app.MediaRouteDialogFactory getDialogFactory() {
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // A new factory is built on each call, bound to the provider's current context.
        return new CastMediaRouteDialogFactory(context);
    }
}
