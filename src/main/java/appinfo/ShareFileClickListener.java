/*
 * Share-button handler for the export dialogs. Mode 0 shares the path as an APK through the
 * library's share handler. Any other mode sends the file as text/xml through a system share
 * chooser.
 */
package appinfo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.velvonor.lib.appinfo.AppInfoShareHandler;
import com.zenvevan.file.manager.R;

public final class ShareFileClickListener implements View.OnClickListener {
    public final int mode;
    public final Activity activity;
    public final String path;

    public ShareFileClickListener(AppCompatActivity activity, String path, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> AppInfoShareHandler.shareApk(activity, path);
            default -> {
                Context context = activity;
                String filePath = path;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // The cast requires the global config to be an AppInfoUriProvider; depending on
                // the build flag, the stream is a FileProvider content URI or a file URI.
                intent.putExtra("android.intent.extra.STREAM", ((AppInfoUriProvider) AppInfoGlobals.config).toUri(filePath));
                intent.setType("text/xml");
                try {
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.appi_share_to)));
                } catch (ActivityNotFoundException ignored) {
                    Toast.makeText(context, R.string.appi_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
