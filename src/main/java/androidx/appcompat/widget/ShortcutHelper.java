/*
 * Reports whether the launcher can pin a shortcut; a null ShortcutManager counts as no, so callers
 * need no null check.
 */
package androidx.appcompat.widget;

import android.annotation.TargetApi;
import android.content.pm.ShortcutManager;

/**
 * The app's Android 8 shortcut check, placed by the shrinker under this library package: whether
 * the launcher can pin a shortcut.
 */
@TargetApi(26)
public final class ShortcutHelper {

    /** Whether the launcher accepts pinned shortcuts. */
    public static boolean canPinShortcuts(ShortcutManager manager) {
        return manager != null && manager.isRequestPinShortcutSupported();
    }
}
