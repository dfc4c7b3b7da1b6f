/*
 * Starts an Apache FtpServer on a loopback port, with one writable user whose home is a temporary
 * folder, and reaches it through the network storage provider's roots and listings. One test saves
 * the connection through ConnectionDialog; the other inserts the row into ExplorerProvider and
 * calls loadRoots. Both find the root by title, list children by display name and delete by the
 * listed document id. Each test stops the server in finally, so a failing assertion doesn't leave
 * it listening.
 */
package com.zenvevan.file.manager.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.clean.ConnectionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Network storage: an FTP connection saved in the connection dialog becomes a root of the
 * network storage provider, whose folder lists, creates and deletes on a loopback FTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStorageProviderTest {
    /**
     * Root and document URIs for the network provider are built from this authority.
     */
    private static final String AUTHORITY = "com.zenvevan.file.manager.networkstorage.documents";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Port 0 lets the system choose a free port; the real one is passed back through port[0],
     * since the return value is the server.
     */
    private static FtpServer startServer(File home, int[] port) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(0);
        Listener listener = listenerFactory.createListener();
        factory.addListener("default", listener);
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("pass");
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission lets the user create and delete in its home, which the folder creation
        // and deletes below need.
        user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        // Read after start, once the listener is bound to its chosen port.
        port[0] = listener.getPort();
        return server;
    }

    @Test
    public void savedFtpConnectionIsARootThatListsCreatesAndDeletes() throws Exception {
        int[] port = {0};
        // Exists before the server starts, so the first listing has something to find.
        temp.newFile("notes.txt");
        FtpServer server = startServer(temp.getRoot(), port);
        try {
            // A bare AppCompatActivity supplies the fragment manager ConnectionDialog is shown
            // with.
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            new ConnectionDialog().show(activity.getSupportFragmentManager(), "connection");
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            View form = dialog.getWindow().getDecorView();
            // EditTexts come back in tree order: index 0 gets the title, 1 the host, 2 the port, 4
            // and 5 the username and password, and 3 is left as it is.
            List<EditText> fields = views(form, EditText.class, new ArrayList<>());
            views(form, Spinner.class, new ArrayList<>()).get(0).setSelection(1);
            fields.get(0).setText("lan ftp");
            fields.get(1).setText("127.0.0.1");
            fields.get(2).setText(String.valueOf(port[0]));
            fields.get(4).setText("user");
            fields.get(5).setText("pass");
            // The positive button saves the form, and idling runs whatever the click posted.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            ContentResolver resolver = activity.getContentResolver();
            String rootDoc = null;
            // Roots are scanned for the one titled lan ftp; its document_id is the parent for
            // child queries.
            try (Cursor roots = resolver.query(DocumentsContract.buildRootsUri(AUTHORITY), null, null, null, null)) {
                while (roots.moveToNext()) {
                    if ("lan ftp".equals(roots.getString(roots.getColumnIndex("title")))) rootDoc = roots.getString(roots.getColumnIndex("document_id"));
                }
            }
            assertNotNull("the saved connection is no root", rootDoc);
            // notes.txt from the server's home must be listed, showing that login and listing
            // work.
            assertTrue(children(resolver, rootDoc).containsKey("notes.txt"));

            // Creating with the directory MIME type must make a real folder, checked on disk in
            // the temporary folder.
            Uri folder = documents.DocumentUris.createDocument(resolver, DocumentsContract.buildDocumentUri(AUTHORITY, rootDoc),
                    DocumentsContract.Document.MIME_TYPE_DIR, "photos");
            assertNotNull(folder);
            assertTrue(new File(temp.getRoot(), "photos").isDirectory());
            String listed = children(resolver, rootDoc).get("photos");
            assertNotNull(listed);
            // The listed folder is what a user selects to delete.
            assertTrue(documents.DocumentUris.deleteDocument(resolver, DocumentsContract.buildDocumentUri(AUTHORITY, listed)));
            assertFalse(new File(temp.getRoot(), "photos").exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void fileWithAColonInItsNameIsTheOneDeleted() throws Exception {
        int[] port = {0};
        // 30 notes.txt matches the part after the colon in 10:30 notes.txt, so its survival shows
        // the delete used the whole name.
        temp.newFile("10:30 notes.txt");
        temp.newFile("30 notes.txt");
        FtpServer server = startServer(temp.getRoot(), port);
        try {
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            // The connection row is written straight to the provider: type client, scheme ftp,
            // path /, at the server's port.
            ContentValues values = new ContentValues();
            values.put("title", "lan ftp");
            values.put("type", "client");
            values.put("scheme", "ftp");
            values.put("host", "localhost");
            values.put("port", port[0]);
            values.put("path", "/");
            values.put("username", "user");
            values.put("password", "pass");
            assertNotNull(resolver.insert(ExplorerProvider.getConnectionsUri(), values));
            // Called by hand so the provider picks up the new row before roots are queried.
            NetworkStorageProvider.instance.loadRoots();
            String rootDoc = null;
            try (Cursor roots = resolver.query(DocumentsContract.buildRootsUri(AUTHORITY), null, null, null, null)) {
                while (roots.moveToNext()) {
                    if ("lan ftp".equals(roots.getString(roots.getColumnIndex("title")))) rootDoc = roots.getString(roots.getColumnIndex("document_id"));
                }
            }
            String listed = children(resolver, rootDoc).get("10:30 notes.txt");
            assertNotNull(listed);
            // Deleting the listed id of the colon-named file must remove that file and leave 30
            // notes.txt in place.
            assertTrue(documents.DocumentUris.deleteDocument(resolver, DocumentsContract.buildDocumentUri(AUTHORITY, listed)));
            assertFalse(new File(temp.getRoot(), "10:30 notes.txt").exists());
            assertTrue(new File(temp.getRoot(), "30 notes.txt").exists());
        } finally {
            server.stop();
        }
    }

    /**
     * Maps each child's display name to its first column, used as its document id; if two children
     * share a name, the later row wins.
     */
    private static Map<String, String> children(ContentResolver resolver, String parent) {
        Map<String, String> ids = new HashMap<>();
        try (Cursor children = resolver.query(DocumentsContract.buildChildDocumentsUri(AUTHORITY, parent), null, null, null, null)) {
            while (children.moveToNext()) ids.put(children.getString(children.getColumnIndex("_display_name")), children.getString(0));
        }
        return ids;
    }

    /**
     * Collects the view itself and every descendant that is an instance of type, depth-first in
     * child order, into found and returns it; the field indexes above rely on that order.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }
}
