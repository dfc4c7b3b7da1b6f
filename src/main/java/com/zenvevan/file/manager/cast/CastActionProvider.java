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
    public final boolean b() {
        // While h is null, the provider reports false without consulting the superclass.
        if (h == null) {
            return false;
        }
        return super.b();
    }

    /**
     * Route dialogs come from CastMediaRouteDialogFactory built on the provider's context.
     */
    @Override
    public final androidx.mediarouter.app.a_2 i() {
        Context context = this.a;
        Intrinsics.checkNotNullExpressionValue(context, "context");
        return new CastMediaRouteDialogFactory(context);
    }
}
