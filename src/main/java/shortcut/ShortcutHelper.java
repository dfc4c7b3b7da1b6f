/*
 * Asks the launcher to pin home-screen shortcuts, through AndroidX's compatibility layer so it
 * works across API levels.
 */
package shortcut;

import android.content.Context;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Pins shortcuts on the home screen through the launcher, where the launcher allows it.
 */
public final class ShortcutHelper {

    private ShortcutHelper() {
    }

    public static boolean isPinSupported(Context context) {
        // Check this before calling requestPin, since some launchers don't support pinning.
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    public static boolean requestPin(Context context, PinShortcut shortcut) {
        // The id names the shortcut to the launcher, so pinning with an id already in use refers
        // to that same shortcut. All the intents in the array are set on it.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, shortcut.id)
                .setShortLabel(shortcut.label)
                .setIcon(shortcut.icon)
                .setIntents(shortcut.intents)
                .build();
        // No callback is passed, so the app is not told when the user confirms. true means only
        // that the request was sent.
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
