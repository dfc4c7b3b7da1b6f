/*
 * Dialog button handler that copies the file's absolute path to the clipboard through
 * ExternalAppUtils, then shows a short toast confirming the copy. It uses the context and file
 * fixed at construction and ignores which button was pressed.
 */
package app.dialogs2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zenvevan.file.manager.R;

import external.ExternalAppUtils;

import java.io.File;

public final class CopyPathListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final File file;


    public CopyPathListener(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ExternalAppUtils.copyToClipboard(this.context, this.file.getAbsolutePath());
        Toast.makeText(this.context, R.string.fa_copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }
}
