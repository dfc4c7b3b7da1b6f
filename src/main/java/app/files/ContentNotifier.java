/*
 * Holds a shared multimap of roots keyed by authority, and every read and write of it happens
 * under lock. The constructor builds the in-app roots and watches the bookmark URI. It also starts
 * a thread that loads every provider authority and the bookmarks, then opens the first-load latch.
 * Each loaded authority gains its own observer that reloads just that authority. Every reload ends
 * in sendChanged. Readers either copy the data under lock, or block in waitForFirstLoad when they
 * need the storage root at cold start.
 */
package app.files;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;
import com.zenvevan.file.manager.DocumentsHost;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.ExplorerProvider;

import documents.DocumentUris;
import model.DocumentInfo;
import model.RootInfo;
import net.zalneren.NetworkConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The roots cache: the roots of every document provider authority the app declares, loaded
 * off the main thread at start and again for an authority whose roots URI reports a change,
 * plus the in-app roots (home, recents, clean, downloader, transfer, receive, cast, web,
 * connections). A change is told by a local ROOTS_CHANGED broadcast and by a change of
 * {@link #ROOTS_CHANGED_URI}.
 */
public class ContentNotifier {
    public static final String ACTION_ROOTS_CHANGED = "com.zenvevan.file.manager.action.ROOTS_CHANGED";
    public static final Uri ROOTS_CHANGED_URI = Uri.parse("content://com.zenvevan.file.manager.roots/changed");
    /**
     * The upper bound for waitForFirstLoad; after 15 seconds the caller goes on with whatever has
     * been loaded.
     */
    private static final long LOAD_TIMEOUT_SECONDS = 15;

    public final Context context;
    /**
     * Guards roots and the special-root fields set by findSpecialRoots, because a
     * LinkedListMultimap is not thread-safe on its own.
     */
    public final Object lock = new Object();
    /** Roots by authority; the same map under both names. */
    public final Multimap<String, RootInfo> roots = LinkedListMultimap.create();
    public final Multimap<String, RootInfo> rootsByAuthority = roots;
    /**
     * Count 1: the startup thread releases it once, after update returns, and every later await
     * returns at once.
     */
    private final CountDownLatch firstLoad = new CountDownLatch(1);
    /**
     * The authorities that already have a roots observer, kept so reloads never register a second
     * one; guarded by its own monitor, not by lock.
     */
    private final HashSet<String> observed = new HashSet<>();

    public RootInfo homeRoot;
    public RootInfo recentsRoot;
    public RootInfo downloadRoot;
    public RootInfo transferRoot;
    public RootInfo receiveRoot;
    public RootInfo castRoot;
    public RootInfo webRoot;
    public RootInfo networkRoot;
    public RootInfo usbRoot;
    public RootInfo processRoot;
    /** The root that a clean-RAM action opens: the main screen boosts for it (the running-apps root lists). */
    public RootInfo rootInfo;
    public RootInfo primaryRoot;
    public RootInfo internalStorageRoot;

    public ContentNotifier(Context context) {
        // The application context is kept so that this long-lived cache and its observers do not
        // hold an activity; the given context is used only when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        homeRoot = RootInfo.create("home", this.context.getString(R.string.app_name), 0);
        recentsRoot = RootInfo.create("recents", this.context.getString(R.string.fa_recent_file), 0);
        downloadRoot = RootInfo.create("downloader", this.context.getString(R.string.download), 0);
        transferRoot = RootInfo.create("transfer", this.context.getString(R.string.group_transfer), 0);
        networkRoot = RootInfo.create("connections", this.context.getString(R.string.group_network_cloud), 0);
        castRoot = RootInfo.create("cast", this.context.getString(R.string.queue_list), 0);
        webRoot = RootInfo.create("web", this.context.getString(R.string.libbrs_app_name), 0);
        rootInfo = RootInfo.create("boost", this.context.getString(R.string.clean), 0);
        // The in-app roots stay under no authority beside the provider roots, for the drawer.
        for (RootInfo root : new RootInfo[]{homeRoot, recentsRoot, downloadRoot, transferRoot, networkRoot}) {
            // castRoot, webRoot and rootInfo are not put into the map; getRoot finds cast and web
            // only through its fixed list.
            roots.put(null, root);
        }
        // Every bookmark edit goes through the explorer provider, which reports it on its URI.
        this.context.getContentResolver().registerContentObserver(ExplorerProvider.buildBookmarkUri(), true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // onChange runs on the main looper, so the query moves to a new thread and
                        // the main thread never waits on the database.
                        new Thread(() -> {
                            loadBookmarks();
                            sendChanged();
                        }, "RootsCache").start();
                    }
                });
        // The first load runs off the calling thread; the constructor returns before any provider
        // root exists.
        new Thread(() -> {
            update();
            firstLoad.countDown();
        }, "RootsCache").start();
    }

    /** Every document provider authority of this app. */
    private ArrayList<String> authorities() {
        ArrayList<String> result = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    // Only entries ending in .documents count. A provider entry that declares
                    // several authorities separated by ';' yields each one, so
                    // "a.documents;b.documents" gives two.
                    if (provider.authority != null && provider.authority.endsWith(".documents")) {
                        for (String authority : provider.authority.split(";")) {
                            result.add(authority);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return result;
    }

    /** Reloads the roots of every authority. */
    public void update() {
        // Authorities load one after another on the calling thread, so a slow provider delays the
        // rest and, at startup, the latch.
        for (String authority : authorities()) {
            loadAuthority(authority);
        }
        loadBookmarks();
        sendChanged();
    }

    /**
     * The bookmarked folders of the explorer database, kept under the bookmark authority as
     * "bookmark_<row id>" roots that point at the folder's own authority and document.
     */
    private void loadBookmarks() {
        ArrayList<RootInfo> loaded = new ArrayList<>();
        // The cursor is closed by try-with-resources, and a null cursor leaves the list empty.
        try (Cursor cursor = context.getContentResolver().query(ExplorerProvider.buildBookmarkUri(),
                null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                RootInfo root = new RootInfo();
                root.rootId = "bookmark_" + DocumentInfo.getCursorLong(cursor, "_id");
                root.authority = DocumentInfo.getCursorString(cursor, "authority");
                root.documentId = DocumentInfo.getCursorString(cursor, "document_id");
                root.title = DocumentInfo.getCursorString(cursor, "title");
                root.path = DocumentInfo.getCursorString(cursor, "path");
                root.icon = R.drawable.ic_doc_folder;
                // The path is fetched from the document itself only when the row has none; a
                // failed or null lookup leaves it null.
                if (root.path == null && root.authority != null && root.documentId != null) {
                    DocumentInfo doc = DocumentInfo.loadDocument(context.getContentResolver(),
                            DocumentUris.buildDocumentUri(root.authority, root.documentId));
                    root.path = doc == null ? null : doc.path;
                }
                root.finishSetup();
                loaded.add(root);
            }
        } catch (Exception e) {
            // Without the database there are no bookmark roots.
        }
        // The list is built outside the lock and swapped in all at once, so readers never see half
        // of the bookmarks.
        synchronized (lock) {
            roots.removeAll(RootInfo.BOOKMARK);
            roots.putAll(RootInfo.BOOKMARK, loaded);
        }
    }

    private void loadAuthority(String authority) {
        ArrayList<RootInfo> loaded = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(DocumentUris.buildRootsUri(authority),
                null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                loaded.add(RootInfo.fromCursor(authority, cursor));
            }
        } catch (Exception e) {
            // A provider that fails keeps no roots; loadStoppedAuthorities tries it again.
        }
        // A query that fails partway still stores the rows read before the failure, while one that
        // fails at once leaves the authority empty, and loadStoppedAuthorities then retries it.
        synchronized (lock) {
            roots.removeAll(authority);
            roots.putAll(authority, loaded);
            // Runs under the same lock because it walks roots.values(), which a concurrent reload
            // would otherwise change under it.
            findSpecialRoots();
        }
        observe(authority);
    }

    /** Reloads one authority whenever its roots URI reports a change. */
    private void observe(String authority) {
        synchronized (observed) {
            // add returns false for an authority already known, so each authority is watched once
            // however often it reloads.
            if (!observed.add(authority)) {
                return;
            }
        }
        // Registration is posted to the main thread. The observer's null handler delivers onChange
        // on a binder thread, which hands the reload to a new thread.
        new Handler(Looper.getMainLooper()).post(() -> context.getContentResolver().registerContentObserver(
                DocumentUris.buildRootsUri(authority), true, new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        new Thread(() -> {
                            loadAuthority(authority);
                            sendChanged();
                        }, "RootsCache").start();
                    }
                }));
    }

    private void findSpecialRoots() {
        // The first match of each kind wins, in the map's insertion order. Because of the else-if
        // chain, a root that counts as internal is never tested as USB or as app processes.
        RootInfo primary = null, usb = null, process = null;
        for (RootInfo root : roots.values()) {
            if (root.isInternal() && primary == null) {
                primary = root;
            } else if (root.isUsb() && usb == null) {
                usb = root;
            } else if (root.isAppProcesses() && process == null) {
                process = root;
            }
        }
        // primaryRoot and internalStorageRoot always hold the same root, which is null until an
        // internal root loads.
        primaryRoot = internalStorageRoot = primary;
        usbRoot = usb;
        processRoot = process;
        receiveRoot = null;
    }

    private void sendChanged() {
        // Two channels are told: LocalBroadcastManager receivers in this process, and content
        // observers of ROOTS_CHANGED_URI.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_ROOTS_CHANGED));
        context.getContentResolver().notifyChange(ROOTS_CHANGED_URI, null, false);
    }

    /** Blocks until the first load is over (at most a few seconds). */
    public void waitForFirstLoad() {
        try {
            // A timeout makes await return false, which is ignored, so the caller continues either
            // way.
            firstLoad.await(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so that the caller's thread still sees the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    public void awaitLoad() {
        waitForFirstLoad();
    }

    /** Loads again, on this thread, the authorities that have no roots yet. */
    public void loadStoppedAuthorities() {
        for (String authority : authorities()) {
            boolean empty;
            synchronized (lock) {
                // Multimap.get never returns null; an unknown authority gives an empty view, so it
                // counts as stopped.
                empty = roots.get(authority).isEmpty();
            }
            if (empty) {
                // Called outside lock, because loadAuthority takes the lock itself around its
                // swap.
                loadAuthority(authority);
            }
        }
    }

    public void loadPending() {
        loadStoppedAuthorities();
    }

    public RootInfo getRoot(String rootId, String authority) {
        // A null authority searches only the seven fixed in-app roots and never the map.
        if (authority == null) {
            for (RootInfo root : new RootInfo[]{homeRoot, recentsRoot, downloadRoot, transferRoot, networkRoot,
                    castRoot, webRoot}) {
                if (Objects.equals(root.rootId, rootId)) {
                    return root;
                }
            }
            return null;
        }
        synchronized (lock) {
            for (RootInfo root : roots.get(authority)) {
                if (Objects.equals(root.rootId, rootId)) {
                    return root;
                }
            }
        }
        return null;
    }

    /** The network root of a saved connection. */
    public RootInfo getRootFor(NetworkConnection connection) {
        // The connection's key is matched as a rootId under the NETWORK authority, so a connection
        // whose root has not loaded gives null.
        return getRoot(connection.buildKey(), RootInfo.NETWORK);
    }

    /** The device's internal storage root; a screen opened at cold start waits for the first load. */
    public RootInfo getStorageRoot() {
        // Waits only while no internal root is known. After a timeout, or on a device with no
        // internal root, the result can still be null.
        if (primaryRoot == null) waitForFirstLoad();
        return primaryRoot;
    }

    /** The storage card at the top of the home list: the device's internal storage. */
    public RootInfo getHomeRoot() {
        // Does not wait, unlike getStorageRoot, so before the first load finishes this can be
        // null.
        return primaryRoot;
    }

    public RootInfo getServerRoot() {
        synchronized (lock) {
            for (RootInfo root : roots.get(RootInfo.NETWORK)) {
                if (root.isServer()) {
                    return root;
                }
            }
        }
        return null;
    }

    public RootInfo getCloudRoot() {
        synchronized (lock) {
            for (RootInfo root : roots.get(RootInfo.CLOUD)) {
                // Only the first cloud root is returned: the loop ends on its first pass.
                return root;
            }
        }
        return null;
    }

    public ArrayList<RootInfo> getMediaRoots() {
        synchronized (lock) {
            // The copy is made under lock, so callers can iterate it without holding the lock
            // while reloads continue.
            return new ArrayList<>(roots.get(RootInfo.MEDIA));
        }
    }

    public ArrayList<RootInfo> getNonMediaRoots() {
        synchronized (lock) {
            return new ArrayList<>(roots.get(RootInfo.NON_MEDIA));
        }
    }

    /**
     * The roots a screen shows: all of them while managing files; only roots with documents
     * (no in-app, app-list or server roots) while picking.
     */
    public static ArrayList<RootInfo> getMatchingRoots(Collection<RootInfo> candidates, DocumentsHost.ViewOptions state) {
        ArrayList<RootInfo> matching = new ArrayList<>();
        for (RootInfo root : candidates) {
            // A null state keeps every root. While picking, a root is kept only when it is none of
            // virtual, app packages, app processes or server.
            if (state == null || state.action == DocumentsHost.ViewOptions.ACTION_MANAGE
                    || !(root.isVirtual() || root.isAppPackages() || root.isAppProcesses() || root.isServer())) {
                matching.add(root);
            }
        }
        return matching;
    }

    /** Tells the roots cache (and every roots observer) that an authority's roots changed. */
    public static void notifyChange(Context context, String authority) {
        // The URI is the one that observe watches, so an authority this cache already observes is
        // reloaded on a background thread and a change broadcast follows.
        context.getContentResolver().notifyChange(DocumentUris.buildRootsUri(authority), null, false);
    }
}
