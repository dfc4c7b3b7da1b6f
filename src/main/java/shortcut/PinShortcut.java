/*
 * Holds the details of a launcher shortcut before it is pinned.
 */
package shortcut;

import android.content.Context;
import android.content.Intent;

import androidx.core.graphics.drawable.IconCompat;

/**
 * A launcher shortcut about to be pinned: its id, label, icon and the intents it starts.
 */
public final class PinShortcut {
    /**
     * Public, unset fields that the caller fills before requestPin reads id, label, icon and
     * intents.
     */
    public Context context;
    public String id;
    public IconCompat icon;
    public String label;
    public Intent[] intents;
}
