package app.storage.permission;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zenvevan.file.manager.R;

import app.dialogs.DialogClickListener;

/**
 * Title and message come from the "title" and "msg" arguments. With no arguments, neither is
 * shown.
 */
public class PermissionDialogFragment extends DialogFragment {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = "";
        Bundle arg = getArguments();
        String msg = "";
        if (arg != null) {
            title = arg.getString("title");
            msg = arg.getString("msg");
        }
        // Cancel has no listener, so it only dismisses the dialog (the main screen adds its
        // retry snackbar to it). Grant goes to
        // DialogClickListener with code 2, which asks for the access (onConfirmed).
        return new AlertDialog.Builder(requireContext()).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.grant, new DialogClickListener(this, 2))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** The grant button: asks for storage access for the screen under the dialog. */
    public void onConfirmed() {
        StoragePermissions.requestStoragePermission(requireActivity(), 123);
    }

}
