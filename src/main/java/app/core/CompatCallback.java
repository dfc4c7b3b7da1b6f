/*
 * Sends activity results to the directory screen by kind. Only kind 13 acts: on a true result it
 * reloads the folder.
 */
package app.core;

import androidx.activity.result.ActivityResultCallback;

import app.clean.DirectoryFragment;

/**
 * The directory screen's callbacks, chosen by kind: 13 receives the result of the Android/data
 * folder grant and reloads the folder once access was granted; 14 is the loader's argument source,
 * which keeps no state of its own.
 */
public final class CompatCallback implements ActivityResultCallback<Object> {
    public final Object target;
    public final int kind;

    public CompatCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        // A false, null or non-Boolean result does nothing, and so does any other kind.
        if (kind == 13 && Boolean.TRUE.equals(result)) {
            DirectoryFragment fragment = (DirectoryFragment) target;
            // The result can arrive after the fragment is detached, so it reloads only while
            // added.
            if (fragment.isAdded()) fragment.loadDirectory(true, false);
        }
    }
}
