/*
 * Click handler for the saved-file dialogs that passes the stored path and activity to
 * ExternalAppUtils.openFile; both mode branches make the same call.
 */
package appinfo;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import external.ExternalAppUtils;

public final class PathClickListener implements View.OnClickListener {
    public final int mode;
    public final Activity activity;
    public final String path;

    public PathClickListener(AppCompatActivity activity, String path, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> ExternalAppUtils.openFile(activity, path);
            default -> ExternalAppUtils.openFile(activity, path);
        }
    }
}
