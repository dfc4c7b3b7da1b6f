/*
 * Writes an in-memory byte array to a file in the public Downloads folder, named from the dialog's
 * name and extension fields. Input is checked first, then storage permission, and only then is the
 * file written and the dialog cancelled.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velvonor.browser.activity.BrowserActivity;
import com.zenvevan.file.manager.R;


import java.io.File;
import java.io.FileOutputStream;

public final class SaveFileClickListener implements DialogInterface.OnClickListener {

    public final EditText nameField;
    public final EditText extensionField;
    public final Activity activity;
    public final byte[] data;
    public final AlertDialog dialog;

    public SaveFileClickListener(EditText nameField, EditText extensionField, BrowserActivity activity, byte[] data, AlertDialog dialog) {
        this.nameField = nameField;
        this.extensionField = extensionField;
        this.activity = activity;
        this.data = data;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface d, int i) {
        EditText nameField = this.nameField;
        EditText extensionField = this.extensionField;
        Activity a = activity;
        byte[] data = this.data;
        Dialog dialog = this.dialog;
        String name = nameField.getText().toString().trim();
        String extension = extensionField.getText().toString().trim();
        // Name and extension are joined directly, so the extension supplies the dot, for example
        // notes plus .txt gives notes.txt.
        String filename = androidx.activity.result.StringConcat.concat(name, extension);

        // Rejects an empty name, an empty extension or one without a leading dot with a toast,
        // leaving the dialog open.
        if (!name.isEmpty() && !extension.isEmpty() && extension.startsWith(".")) {
            if (StoragePermissionHelper.hasStoragePermission(a)) {
                // A file of the same name is replaced, since FileOutputStream truncates it by
                // default.
                File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
                // try-with-resources closes the stream whether the write succeeds or throws.
                try (FileOutputStream out = new FileOutputStream(dest)) {
                    out.write(data);
                } catch (Exception e) {
                    System.out.println(new StringBuilder("Error Downloading File: ").append(e.toString()).toString());
                    e.printStackTrace();
                    Toast.makeText(a, R.string.bu_failed, Toast.LENGTH_SHORT).show();
                }
                // The dialog closes even when the write failed; a toast tells the user so.
                dialog.cancel();
            } else {
                // Without permission nothing is written and the dialog stays open while the
                // permission prompt is shown.
                StoragePermissionHelper.showStoragePermissionDialog(a);
            }
        } else {
            Toast.makeText(a, a.getString(R.string.libbrs_toast_input_empty), Toast.LENGTH_SHORT).show();
        }
    }
}
