package androidx.appcompat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

/**
 * The app's Android 8 calls kept in one place: starting a foreground service and pinning a
 * launcher shortcut.
 */
@TargetApi(26)
public final class i0_2 {

    /** Whether the launcher accepts pinned shortcuts. */
    public static boolean m(ShortcutManager manager) {
        return manager != null && manager.isRequestPinShortcutSupported();
    }

    /** Asks the launcher to pin the shortcut. */
    public static void i(ShortcutManager manager, ShortcutInfo info) {
        manager.requestPinShortcut(info, null);
    }

    public static void l(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
