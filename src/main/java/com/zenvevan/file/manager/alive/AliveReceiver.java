/*
 * Starts CoreService and sends an analytics ping each time this receiver gets a broadcast,
 * whatever its action.
 */
package com.zenvevan.file.manager.alive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.AnalyticsHeartbeat;

import kotlin.jvm.internal.Intrinsics;

public final class AliveReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The intent is never read, so only the context is null-checked.
        Intrinsics.checkNotNullParameter(context, "context");
        CoreService.Starter.start(context);
        AnalyticsHeartbeat.pingIfDue();
    }
}
