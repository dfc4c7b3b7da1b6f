/*
 * Controls the FTP server screen for one stored network connection, showing the connection's path,
 * username and password. It starts and stops the server by sending broadcasts to a single package
 * and updates its status views from the broadcasts the server sends back. Two receivers are
 * registered in onResume and unregistered in onPause, so the screen reacts only while resumed and
 * re-reads the running state each time it resumes. A lost network connection stops the server and
 * shows a warning, and the running state shows the server address with copy and share buttons.
 */
package app.clean;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.base.BaseDialogFragment;
import app.base.BaseListFragment;
import app.files.ContentNotifier;
import app.files.ServerUtils;
import app.prefs.AppSettings;
import graphics.TintUtils;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;
import model.RootInfo;
import net.zalneren.NetworkConnection;

public class ServerFragment extends BaseListFragment implements View.OnClickListener {

    /**
     * Null or empty text removes the view from layout (GONE); any other text makes it visible.
     */
    public static void setTextOrHide(TextView tv, String text) {
        tv.setText(text);
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public Button actionButton;
    public TextView addressView;
    public View copyButton;

    /**
     * Id of the connection loaded in onViewCreated; the edit dialog and onSearchClosed use it to
     * find the same connection.
     */
    public int connectionId;
    public View shareButton;

    /**
     * Taken from the "root" argument. onSearchClosed updates its path and writes it back into the
     * arguments, which startServer and stopServer forward as extras.
     */
    public RootInfo root;

    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When connected, only the warning is cleared. Otherwise the stop broadcast is sent
            // and the UI is reset at once, without waiting for the stopped broadcast. The warning
            // is set last because setRunningState(false) clears it.
            if (ServerUtils.isConnected(context)) {
                setTextOrHide(warningView, "");
            } else {
                stopServer();
                setRunningState(false);
                setTextOrHide(addressView, "");
                setTextOrHide(warningView, getString(R.string.local_no_connection));
            }
        }
    };

    public TextView statusView;

    public final BroadcastReceiver serverStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Broadcasts without an action, and actions other than the three below, are ignored.
            if (action == null) {
                return;
            }

            switch (action) {
                case "com.zenvevan.file.manager.action.FTPSERVER_STARTED":
                    setRunningState(true);
                    break;
                case "com.zenvevan.file.manager.action.FTPSERVER_FAILEDTOSTART":
                    setRunningState(false);
                    // Set after setRunningState(false), which would otherwise clear it.
                    setTextOrHide(warningView, getString(R.string.oops_something_went_wrong));
                    break;
                case "com.zenvevan.file.manager.action.FTPSERVER_STOPPED":
                    setRunningState(false);
                    break;
            }
        }
    };

    public TextView usernameView;
    public TextView passwordView;
    public TextView pathView;

    public TextView warningView;

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.action) {
            // Toggles: a running server is stopped, and a stopped one is started only when a
            // network connection exists; otherwise the no-connection warning is shown.
            if (ServerUtils.isRunning(requireActivity())) {
                stopServer();
            } else {
                if (ServerUtils.isConnected(getActivity())) {
                    startServer();
                } else {
                    setTextOrHide(warningView, getString(R.string.local_no_connection));
                }
            }
        } else if (id == R.id.btn_share) {
            final CharSequence addr = addressView.getText();
            // The address view is filled only by setRunningState(true), so share and copy do
            // nothing while the server is not running.
            if (!TextUtils.isEmpty(addr)) {
                final Context context = requireContext();
                final String address = addr.toString();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, address);
                shareIntent.setType("text/plain");
                Intent it = Intent.createChooser(shareIntent, context.getString(R.string.share_to));
                if (it != null) {
                    // The chooser is tried first. If starting it throws, the bare send intent is
                    // tried, and a failure there is swallowed.
                    try {
                        context.startActivity(it);
                    } catch (Exception e) {
                        try {
                            context.startActivity(shareIntent);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } else if (id == R.id.btn_copy) {
            final CharSequence addr = addressView.getText();
            if (!TextUtils.isEmpty(addr)) {
                final Context context = requireContext();
                final String address = addr.toString();
                ClipboardManager mgr = (ClipboardManager) context.getSystemService(
                        Context.CLIPBOARD_SERVICE);
                // Without a clipboard service nothing is copied and no toast is shown; the clip
                // label is empty.
                if (mgr != null) {
                    mgr.setPrimaryClip(ClipData.newPlainText("", address));
                    Toast.makeText(context, R.string.copyed_to_clipboard, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.close_page) {
            closeServer();
        }
    }

    private void closeServer() {
        DocumentsActivity a = (DocumentsActivity) requireActivity();
        int index = a.tabsManager.viewPager.getCurrentItem();
        // The tab at index 0 is never removed, so closing from the first tab does nothing. The
        // hosting activity must be a DocumentsActivity or the cast throws.
        if (index != 0) {
            a.tabsManager.tabs.remove(index);
            a.tabsManager.adapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_server, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root1 = inflater.inflate(R.layout.fragment_server, container, false);
        return root1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_edit_server) {
            // Passes the inherited activity field and connectionId to the edit dialog.
            showEditConnectionDialog(activity, connectionId);
        } else if (id == R.id.action_transfer_help) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(R.string.server_help_title);
            builder.setMessage(R.string.ftp_server_help_description);
            BaseDialogFragment.applyDialogTheme(builder.setPositiveButton(R.string.got_it, null).show());
        }
        // super is called even for items handled above, so its result decides the return value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both receivers must have been registered in onResume; unregistering one that is not
        // registered throws IllegalArgumentException.
        requireActivity().unregisterReceiver(connectivityReceiver);
        requireActivity().unregisterReceiver(serverStatusReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final boolean running = ServerUtils.isRunning(requireActivity());
        // The edit item is shown only while the server is not running.
        menu.findItem(R.id.action_edit_server).setVisible(!running);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status broadcasts are not received while paused, so the running state is read directly
        // before listening again.
        setRunningState(ServerUtils.isRunning(requireActivity()));
        requireActivity().invalidateOptionsMenu();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        requireActivity().registerReceiver(connectivityReceiver, filter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.zenvevan.file.manager.action.FTPSERVER_STARTED");
        filter2.addAction("com.zenvevan.file.manager.action.FTPSERVER_STOPPED");
        filter2.addAction("com.zenvevan.file.manager.action.FTPSERVER_FAILEDTOSTART");
        requireActivity().registerReceiver(serverStatusReceiver, filter2);
    }

    @Override
    public void onViewCreated(View root1, Bundle savedInstanceState) {
        statusView = root1.findViewById(R.id.status);
        usernameView = root1.findViewById(R.id.username);
        passwordView = root1.findViewById(R.id.password);
        pathView = root1.findViewById(R.id.path);
        addressView = root1.findViewById(R.id.address);
        addressView.setTextColor(AppSettings.getAccentColor());
        addressView.setHighlightColor(AppSettings.getPrimaryColor());
        warningView = root1.findViewById(R.id.warning);
        actionButton = root1.findViewById(R.id.action);
        copyButton = root1.findViewById(R.id.btn_copy);
        copyButton.setOnClickListener(this);
        shareButton = root1.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        actionButton.setBackground(TintUtils.tint(actionButton.getBackground(), AppSettings.getPrimaryColor()));
        View closePage = root1.findViewById(R.id.close_page);
        closePage.setOnClickListener(this);
        // The connection is found from the root passed in the arguments. Its id is kept for later
        // reloads and its fields fill the views.
        root = requireArguments().getParcelable("root");
        final NetworkConnection connection = NetworkConnection.loadByPath(getActivity(), root);
        connectionId = connection.id;
        pathView.setText(connection.path);
        usernameView.setText(connection.username);
        passwordView.setText(connection.password);
    }

    public static final int NO_VALUE = 0;

    /**
     * The dialog receives the id under "connection_id" and is shown with the tag
     * "create_connection".
     */
    private static void showEditConnectionDialog(FragmentActivity activity, int id) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final ConnectionDialog newFragment = new ConnectionDialog();
        final Bundle args = new Bundle();
        args.putInt("connection_id", id);
        newFragment.setArguments(args);
        newFragment.show(fm, "create_connection");
    }

    @Override
    public void onSearchClosed() {
        FragmentActivity a = getActivity();
        // Reloads the connection by id and notifies the network and cloud storage document
        // authorities. The views and root.path are refreshed only if the connection still exists,
        // but root is written back to the arguments either way so later start and stop broadcasts
        // carry it.
        NetworkConnection connection = NetworkConnection.loadById(connectionId, a);
        ContentNotifier.notifyChange(requireActivity(), "com.zenvevan.file.manager.networkstorage.documents");
        ContentNotifier.notifyChange(requireActivity(), "com.zenvevan.file.manager.cloudstorage.documents");
        if (connection != null) {
            pathView.setText(connection.path);
            usernameView.setText(connection.username);
            passwordView.setText(connection.password);
            root.path = connection.path;
        }
        requireArguments().putParcelable("root", root);
    }

    /**
     * Running shows the server address from ServerUtils and both buttons, and leaves the warning
     * as it is. Stopped clears the address and warning and makes the buttons INVISIBLE, so they
     * keep their layout space.
     */
    public void setRunningState(boolean running) {
        if (running) {
            setTextOrHide(addressView, ServerUtils.getAddress(getActivity()));
            statusView.setText(getString(R.string.ftp_status_running));
            actionButton.setText(R.string.stop_ftp);
            copyButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            setTextOrHide(addressView, "");
            setTextOrHide(warningView, "");
            statusView.setText(getString(R.string.ftp_status_not_running));
            actionButton.setText(R.string.start_ftp);
            shareButton.setVisibility(View.INVISIBLE);
            copyButton.setVisibility(View.INVISIBLE);
        }
    }

    private void startServer() {
        // The intent is limited to one package and carries every fragment argument, including
        // "root", as extras. The UI changes only when the server's status broadcast arrives.
        Intent intent = new Intent("com.zenvevan.file.manager.action.START_FTPSERVER");
        intent.setPackage("com.zenvevan.file.manager");
        intent.putExtras(requireArguments());
        requireActivity().sendBroadcast(intent);
    }

    private void stopServer() {
        // Mirrors startServer with the stop action; the stopped broadcast later resets the UI
        // through serverStatusReceiver.
        Intent intent = new Intent("com.zenvevan.file.manager.action.STOP_FTPSERVER");
        intent.setPackage("com.zenvevan.file.manager");
        intent.putExtras(requireArguments());
        requireActivity().sendBroadcast(intent);
    }
}
