/*
 * Shows a file's details in one of two ways. When ViewerState.config.callbacks is set, the path
 * maps to a storage-provider Uri and DocumentInfo, and a FragmentActivity can be found, it opens
 * DetailFragment. Otherwise it builds an AlertDialog from HTML listing name, parent path, size and
 * modification time. That dialog has a button that copies the path through CopyPathListener.
 */
package app.dialogs2;

import strings.StringUtils;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.clean.DetailFragment;
import analyzer.ViewerState;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.ExternalStorageProvider;
import model.DocumentInfo;
import format.FileSizeFormatter;
import androidx.core.text.HtmlCompat;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class FileDetails {
    public static void showFileInfo(final Context context, final File file) {
        boolean show = false;
        if (ViewerState.config.callbacks != null) {
            String path = file.getAbsolutePath();
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(path, "path");
            Uri rootId = ExternalStorageProvider.getUriForPath(path);
            DocumentInfo info = DocumentInfo.fromUri(rootId);
            // Prefers the activity found by DocumentsActivity.fromContext, falling back to the
            // context itself when it is a FragmentActivity.
            FragmentActivity activity = DocumentsActivity.fromContext(context);
            if (activity == null && (context instanceof FragmentActivity)) {
                activity = (FragmentActivity) context;
            }
            // All three values must be present; if any is null, show stays false and the plain
            // dialog is built instead.
            if (rootId != null && info != null && activity != null) {
                DetailFragment.show(activity.getSupportFragmentManager(), info, true, false);
                show = true;
            }
        }
        if (!show) {
            String str;
            // Directories show a "calculating" placeholder rather than a size.
            if (file.isDirectory()) {
                str = context.getString(R.string.fa_calculating);
            } else {
                // The formatted size is followed by the raw byte count, so a 2048-byte file's text
                // ends with "(2048  Byte)".
                str =  FileSizeFormatter.formatSize(file.length()) + " (" + file.length() + "  Byte)";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.fa_string_detail);
            // Labels are read from ViewerState.config.context, not from the context passed in,
            // which is used only for the builder and the placeholder.
            Context context1 = ViewerState.config.context;
            // Each field is a label, a colon and its value wrapped in a grey font tag, with blank
            // lines between fields.
            String message =
                  StringUtils.newBuilder("<br>").append(context1.getString(R.string.fa_file_name)).append(": ").append(
                            "<font color='#B1B1B1'>").append(file.getName()).append("</font>").append("<br><br>").append(
                            context1.getString(R.string.fa_string_path)).append(": ").append("<font color='#B1B1B1'>").append(file.getParent()).append("</font>").append("<br><br>").append(
                            context1.getString(R.string.fa_string_size)).append(": ").append("<font color='#B1B1B1'>").append(str).append("</font>").append("<br><br>").append(context1.getString(R.string.fa_string_modify_time)).append(": ").append("<font color='#B1B1B1'>").append(FileSizeFormatter.formatDate(file.lastModified(), false, true)).append("</font>").append("<br>").toString();
            Spanned fromHtml;
            // On API 24 and up the HtmlCompat call with flags 0 is used; older versions use the
            // single-argument Html.fromHtml.
            if (Build.VERSION.SDK_INT >= 24) {
                fromHtml = HtmlCompat.fromHtml(message, 0);
            } else {
                fromHtml = Html.fromHtml(message);
            }
            builder.setMessage(fromHtml);
            Dialog create =  builder.setNegativeButton(17039360, null).setPositiveButton(R.string.fa_copy_path, new CopyPathListener(context, file)).create();
            // If show throws, the exception is swallowed and no dialog appears.
            try {
                create.show();
            } catch (Exception e) {
            }
        }
    }
}
