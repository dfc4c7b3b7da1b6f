/*
 * A started, unbound service that asks to stay running: it returns a sticky start result and
 * starts itself again when destroyed. Starter gives callers one entry point that swallows start
 * failures.
 */
package com.zenvevan.file.manager.alive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import kotlin.jvm.internal.Intrinsics;

public final class CoreService extends Service {
    public static final int NO_FLAGS = 0;

    public static final class Starter {
        public static final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Any exception from startService, such as the platform refusing a background start,
            // is caught and dropped, so neither callers nor onDestroy see it.
            try {
                context.startService(new Intent(context, CoreService.class));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Restart the service whenever it gets destroyed.
        Starter.start(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int i2, int i3) {
        // 1 is START_STICKY, so the system recreates the service after killing it; the intent and
        // both ints are ignored.
        return 1;
    }
}
