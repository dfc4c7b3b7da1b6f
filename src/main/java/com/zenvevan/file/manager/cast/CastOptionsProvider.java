/*
 * Supplies the Cast framework's options: no extra session providers and a media notification with
 * four transport actions. ExpandedControlsActivity serves as both the notification's target and
 * the expanded controller. All options are rebuilt on each call.
 */
package com.zenvevan.file.manager.cast;

import android.content.Context;

import app.support.SupportUtils;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CastOptionsProvider implements OptionsProvider {
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Null here adds no session providers beyond the framework's own.
        return null;
    }

    @Override
    public CastOptions getCastOptions(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Order matters here, because the compact-view indices below refer to positions in this
        // list.
        List actions = SupportUtils.listOf(
                new String[]{"com.google.android.gms.cast.framework.action.REWIND",
                        "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                        "com.google.android.gms.cast.framework.action.FORWARD",
                        "com.google.android.gms.cast.framework.action.STOP_CASTING"});

        // The indices {1, 3} pick TOGGLE_PLAYBACK and STOP_CASTING for the notification's compact
        // view; each index must be a valid position in the action list.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(actions, new int[]{1, 3})
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        Intrinsics.checkNotNullExpressionValue(notificationOptions, "Builder()\n              \u2026\n                .build()");

        CastMediaOptions castMediaOptions = new com.google.android.gms.cast.framework.media.CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        Intrinsics.checkNotNullExpressionValue(castMediaOptions, "Builder()\n              \u2026\n                .build()");

        // This string is set as the receiver application ID that cast sessions connect to.
        CastOptions castOptions = new CastOptions.Builder()
                .setReceiverApplicationId("CC1AD845")
                .setCastMediaOptions(castMediaOptions)
                .build();

        Intrinsics.checkNotNullExpressionValue(castOptions, "{\n            val button\u2026       .build()\n        }");
        return castOptions;
    }
}
