/*
 * Builds the connection form in code. It chooses its starting values in this order: a stored row
 * named by "connection_id", then the "connection" argument, then a blank connection. Values from a
 * LAN scan, when present, overwrite scheme, host, port and name. The save handler checks the host,
 * fills defaults, and inserts or updates the provider's connections table. After a successful save
 * it reloads the storage provider's roots and closes the dialog.
 */
package app.clean;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.ExplorerProvider;
import com.zenvevan.file.manager.provider.NetworkStorageProvider;

import net.zalneren.NetworkConnection;

/**
 * Adds a network connection, or edits the stored one named by "connection_id" (argument
 * "connection", or "scheme"/"host"/"port"/"name" of a server
 * picked from the LAN scan, which the neutral button opens):
 * protocol, host, port, path, user and password, or anonymous login. Saving stores a "client"
 * row in the connections table and reloads the network roots.
 */
public final class ConnectionDialog extends DialogFragment {
    /**
     * SCHEMES and PORTS are matched by index, and both feed the spinner position. They must keep
     * the same length and order.
     */
    private static final String[] SCHEMES = {"smb", "ftp", "ftps", "webdav"};
    private static final int[] PORTS = {445, 21, 990, 80};

    private EditText field(LinearLayout layout, String hint, String value, int inputType) {
        EditText edit = new EditText(layout.getContext());
        edit.setHint(hint);
        edit.setInputType(inputType);
        if (value != null) edit.setText(value);
        layout.addView(edit);
        return edit;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NetworkConnection connection = getArguments() == null ? null : getArguments().getParcelable("connection");
        Bundle args = getArguments();
        // "connection_id" edits a stored connection (a network drive or the FTP server) in place.
        final int editId = args != null ? args.getInt("connection_id", -1) : -1;
        // If loadById finds nothing, the blank connection below is used instead.
        if (editId >= 0 && getActivity() != null) connection = NetworkConnection.loadById(editId, getActivity());
        if (connection == null) connection = new NetworkConnection();
        // The stored type is kept, so editing an existing connection never turns it into a client.
        final String type = connection.type != null ? connection.type : NetworkConnection.CLIENT;
        // Scan values override even a connection loaded by id.
        if (args != null && args.containsKey("host")) {
            // A server picked from the LAN scan.
            connection.scheme = args.getString("scheme");
            connection.host = args.getString("host");
            connection.port = args.getInt("port");
            connection.name = args.getString("name");
        }
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 20 dp in pixels; at density 2.0 this is 40 px at the sides and 20 px at the top.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding, 0);
        Spinner scheme = new Spinner(requireContext());
        scheme.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, SCHEMES));
        // If the scheme matches no entry, the spinner keeps its default first position, smb.
        for (int i = 0; i < SCHEMES.length; i++) {
            if (SCHEMES[i].equals(connection.scheme)) scheme.setSelection(i);
        }
        layout.addView(scheme);
        int text = InputType.TYPE_CLASS_TEXT;
        // "+" is the name of the add entry in the connections list, so it is shown as an empty
        // field.
        EditText name = field(layout, getString(R.string.name), "+".equals(connection.name) ? null : connection.name, text);
        EditText host = field(layout, "host", connection.host, InputType.TYPE_TEXT_VARIATION_URI | text);
        EditText port = field(layout, "port", connection.port > 0 ? String.valueOf(connection.port) : null, InputType.TYPE_CLASS_NUMBER);
        EditText path = field(layout, "path", connection.path, text);
        EditText user = field(layout, "user", connection.isAnonymousLogin ? null : connection.username, text);
        // The password is filled in only when a stored connection is edited.
        EditText password = field(layout, "password", editId >= 0 ? connection.password : null, text | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        CheckBox anonymous = new CheckBox(requireContext());
        anonymous.setText("anonymous");
        anonymous.setChecked(connection.isAnonymousLogin);
        layout.addView(anonymous);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton("LAN", (shown, which) -> new fragments.ServerScanFragment().show(getParentFragmentManager(), "server_scan"))
                .create();
        // The click handler is set after the dialog is shown so that it replaces the default one,
        // which would always close the dialog. A missing host then leaves the dialog open with an
        // error.
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String hostText = host.getText().toString().trim();
            if (TextUtils.isEmpty(hostText)) {
                host.setError(getString(R.string.failed));
                return;
            }
            int index = scheme.getSelectedItemPosition();
            int portNumber;
            try {
                portNumber = Integer.parseInt(port.getText().toString().trim());
            } catch (NumberFormatException e) {
                // An empty or non-numeric port falls back to the scheme's default; with ftps
                // selected, that is 990.
                portNumber = PORTS[index];
            }
            boolean isAnonymous = anonymous.isChecked();
            ContentValues values = new ContentValues();
            // An empty name falls back to the host, and an empty path falls back to "/".
            values.put("title", TextUtils.isEmpty(name.getText()) ? hostText : name.getText().toString());
            values.put("type", type);
            values.put("scheme", SCHEMES[index]);
            values.put("host", hostText);
            values.put("port", portNumber);
            values.put("path", TextUtils.isEmpty(path.getText()) ? "/" : path.getText().toString());
            // Anonymous login ignores the typed fields and stores "anonymous" with an empty
            // password.
            values.put("username", isAnonymous ? "anonymous" : user.getText().toString());
            values.put("password", isAnonymous ? "" : password.getText().toString());
            values.put("encoding", "UTF-8");
            values.put("anonymous_login", isAnonymous ? 1 : 0);
            // An update counts as saved only if some row had that _id; an insert counts as saved
            // only if it returned a uri.
            boolean saved = editId >= 0
                    ? requireContext().getContentResolver().update(ExplorerProvider.getConnectionsUri(), values, "_id=?", new String[]{String.valueOf(editId)}) > 0
                    : requireContext().getContentResolver().insert(ExplorerProvider.getConnectionsUri(), values) != null;
            if (!saved) {
                Toast.makeText(requireContext(), R.string.failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // The provider keeps its connections in memory, so it reloads them (and tells the roots cache).
            if (NetworkStorageProvider.instance != null) NetworkStorageProvider.instance.loadRoots();
            dismiss();
        }));
        return dialog;
    }
}
