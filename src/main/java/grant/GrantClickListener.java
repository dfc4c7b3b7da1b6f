/*
 * A dialog button listener whose constructor fixes both the kind and what request and value hold;
 * onClick casts them back according to kind. The kind passed must match the constructor used. A
 * Runnable under kind 3, or a launcher under kind 2, fails with ClassCastException on the click,
 * not at construction.
 */
package grant;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.zenvevan.file.manager.R;

/**
 * The grant button of a permission dialog: kind 2 runs the permission request it is given, kind 3
 * asks the system folder picker for access to a restricted folder.
 */
public final class GrantClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object request;
    public final Object value;
    public final Context context;

    /** Kind 2: runs {@code request}, a Runnable, on the context's screen. */
    public GrantClickListener(int kind, Runnable request, Context context) {
        this.kind = kind;
        this.request = request;
        this.value = null;
        this.context = context;
    }

    /** Kind 3: launches the folder picker at the folder {@code uriString}. */
    public GrantClickListener(ActivityResultLauncher<Uri> launcher, String uriString, Context context, int kind) {
        this.kind = kind;
        this.request = launcher;
        this.value = uriString;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 2:
                ((Runnable) request).run();
                break;
            case 3:
                // launch throws ActivityNotFoundException when no app handles the picker request;
                // that becomes the "unsupported" toast.
                try {
                    ((ActivityResultLauncher<Uri>) request).launch(Uri.parse((String) value));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.unsupported, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any kind other than 2 or 3 fails only when the button is pressed.
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
