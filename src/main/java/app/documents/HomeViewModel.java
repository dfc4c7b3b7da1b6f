/*
 * Builds the home screen's list of root items and publishes it through LiveData. The constructor
 * subscribes to the "home_shortcuts_order" preference, links rootsSource into shortcuts, and runs
 * refresh(true). refresh collects the fixed storage roots, calls rebuildShortcuts, then publishes
 * the rootsSource value, the shortcut items and the fixed roots as one list, with loading
 * bracketing the work. rebuildShortcuts gathers feature roots from the ContentNotifier and sorts
 * them by the saved order. onCleared drops the preference subscription.
 */
package app.documents;

import android.content.Context;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import app.files.BillingConstants;
import app.files.ContentNotifier;

import model.RootInfo;


import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import app.prefs.AppSettings;
import app.prefs.PreferenceListener;
import app.prefs.Prefs;

import app.util.ListenerMap;

import app.transport.DispatchAdapter;

import app.transfer.ui.RootItem;

import app.filemanager.util.FeatureFlags;

import kotlin.text.StringsKt;

public final class HomeViewModel extends ViewModel implements PreferenceListener {
    /**
     * Items supplied from outside; refresh puts its current value at the front of the published
     * list.
     */
    public final MediatorLiveData<List<RootItem>> rootsSource = new MediatorLiveData<List<RootItem>>();
    public final MediatorLiveData<List<RootItem>> shortcuts = new MediatorLiveData<List<RootItem>>();
    /**
     * Same object as shortcuts, not a copy.
     */
    public final MediatorLiveData shortcutsView = shortcuts;
    /** The same object as rootsSource, fed by the home screen with the activity's root groups. */
    public final MediatorLiveData rootGroupsLiveData = rootsSource;
    /**
     * Starts true so the screen shows loading before the first refresh finishes.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<Boolean>(true);
    /**
     * Same object as loading.
     */
    public final MutableLiveData loadingState = loading;
    /**
     * RootItems for the home, media, non-media and cloud roots, cleared and refilled by each
     * refresh.
     */
    public final ArrayList fixedRoots = new ArrayList();
    /**
     * Shortcut RootItems, all of type 2, cleared and refilled by each rebuildShortcuts call.
     */
    public final ArrayList shortcutItems = new ArrayList();

    public HomeViewModel() {
        FileApp appContext = AppSettings.appContext;
        Prefs.addListener("home_shortcuts_order", this);
        // Makes rootsSource a source of shortcuts; what runs on each change is left to the
        // DispatchAdapter.
        shortcutsView.addSource(rootsSource, new DispatchAdapter(HomeViewModel.this, 16));
        // Fills both lists during construction, so shortcuts has a value and loading ends false.
        HomeViewModel.this.refresh(true);
    }

    @Override
    public final void onPreferenceChanged(String key) {
        // Only rebuilds and re-sorts shortcutItems; this sets no LiveData value, so the new order
        // reaches shortcuts on the next refresh.
        HomeViewModel.this.rebuildShortcuts();
    }

    @Override
    public final void onCleared() {
        FileApp appContext = AppSettings.appContext;
        ListenerMap listeners = Prefs.listeners;
        // Locks the shared listener map while removing, and removes only this ViewModel from the
        // set for the key; a null set means nothing is registered there.
        synchronized (listeners) {
            Set set = (Set) listeners.get("home_shortcuts_order");
            if (set != null) {
                set.remove(this);
            }
        }
    }

    public final void rebuildShortcuts() {
        ContentNotifier client = FileApp.instance.contentNotifier;
        // The order in which roots are added is the shortcut order whenever no saved order is set.
        ArrayList<RootInfo> roots = new ArrayList<RootInfo>();
        for (RootInfo root : client.rootsByAuthority.get("com.zenvevan.file.manager.media.documents")) {
            // Media roots are kept only when they are shortcut candidates and flag bit 65536 is
            // clear.
            if (RootInfo.isShortcutCandidate(root) && (root.flags & 65536) == 0) {
                roots.add(root);
            }
        }
        RootInfo documentsRoot = null;
        for (RootInfo root : client.rootsByAuthority.get("com.zenvevan.file.manager.nonmedia.documents")) {
            // Only the first documents root is taken; the archive, apps and APK lookups below stop
            // at their first match the same way.
            if (root.isDocumentsRoot()) {
                documentsRoot = root;
                break;
            }
        }
        if (documentsRoot != null) {
            roots.add(documentsRoot);
        }
        RootInfo archiveRoot = null;
        for (RootInfo root : client.rootsByAuthority.get("com.zenvevan.file.manager.nonmedia.documents")) {
            if (root.isArchiveRoot()) {
                archiveRoot = root;
                break;
            }
        }
        if (archiveRoot != null) {
            roots.add(archiveRoot);
        }
        RootInfo downloadRoot = client.downloadRoot;
        if (downloadRoot != null) {
            roots.add(downloadRoot);
        }
        RootInfo appsRoot = null;
        for (RootInfo root : client.rootsByAuthority.get("com.zenvevan.file.manager.apps.documents")) {
            if (root.isAppsRoot()) {
                appsRoot = root;
                break;
            }
        }
        if (appsRoot != null) {
            roots.add(appsRoot);
        }
        RootInfo apkRoot = null;
        for (RootInfo root : client.rootsByAuthority.get("com.zenvevan.file.manager.nonmedia.documents")) {
            if (root.isApkRoot()) {
                apkRoot = root;
                break;
            }
        }
        if (apkRoot != null) {
            roots.add(apkRoot);
        }
        Context context = client.context;
        // Ensures BillingConstants is initialized.
        String[] constants = BillingConstants.VALUES;
        // Server and transfer roots are offered only on devices that report the wifi feature.
        if (context.getPackageManager().hasSystemFeature("android.hardware.wifi")) {
            RootInfo serverRoot = client.getServerRoot();
            if (serverRoot != null) {
                roots.add(serverRoot);
            }
            RootInfo transferRoot = client.transferRoot;
            if (transferRoot != null) {
                roots.add(transferRoot);
            }
        }
        if (FeatureFlags.enabled) {
            RootInfo castRoot = client.castRoot;
            if (castRoot != null) {
                roots.add(castRoot);
            }
        }
        if (client.usbRoot != null) {
            roots.add(client.usbRoot);
        }
        if (client.networkRoot != null) {
            roots.add(client.networkRoot);
        }
        if (client.receiveRoot != null) {
            roots.add(client.receiveRoot);
        }
        RootInfo webRoot = client.webRoot;
        // The web root needs the base flag, a non-null root and a device that reports the WebView
        // feature.
        if (FeatureFlags.baseEnabled && webRoot != null && FileApp.instance.getPackageManager().hasSystemFeature("android.software.webview")) {
            roots.add(webRoot);
        }
        if (client.processRoot != null) {
            roots.add(client.processRoot);
        }
        // Cleared first so repeated calls do not pile up duplicates.
        HomeViewModel.this.shortcutItems.clear();
        for (RootInfo root : roots) {
            HomeViewModel.this.shortcutItems.add(RootItem.create(root, 2));
        }
        // The alternate layout appends a made-up "Clean RAM" item with rootId "clean", no
        // authority and availableBytes -1. A saved order can place it using the id "clean".
        if (FileApp.altHomeLayout) {
            RootInfo clean = new RootInfo();
            clean.authority = (String)null;
            clean.rootId = "clean";
            clean.icon = R.drawable.ic_clean;
            clean.flags = 2;
            clean.title = "Clean RAM";
            clean.availableBytes = -1;
            clean.finishSetup();
            HomeViewModel.this.shortcutItems.add(RootItem.create(clean, 2));
        }
        FileApp appContext = AppSettings.appContext;
        // Semicolon-separated rootIds; an empty value leaves the build order unchanged.
        String order = Prefs.getString("home_shortcuts_order", "");
        if (order.length() > 0) {
            // A limit of 0 means no limit; empty pieces are dropped below, so "a;;b;" yields a and
            // b.
            Iterable parts = StringsKt.split(order, new String[]{";"}, false, 0);
            ArrayList strings = new ArrayList();
            for (Object part : parts) {
                if (((String) part).length() > 0) {
                    strings.add(part);
                }
            }
            // Maps each rootId to its position; a repeated id keeps its last position, so "a;b;a"
            // gives a=2, b=1.
            LinkedHashMap<String, Integer> orderIndex = new LinkedHashMap<String, Integer>();
            int index = 0;
            for (Object item : strings) {
                int next = index + 1;
                // Guards against int overflow past Integer.MAX_VALUE entries.
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                orderIndex.put((String) item, index);
                index = next;
            }
            ArrayList items = HomeViewModel.this.shortcutItems;
            // Collections.sort is stable and unlisted ids count as 0. With order "b;a" and items
            // [a, b, c], the indexes are a=1, b=0, c=0, and the result is [b, c, a].
            if (items.size() > 1) {
                OrderComparator comparator = new OrderComparator<>(orderIndex);
                if (items.size() > 1) {
                    Collections.sort(items, comparator);
                }
            }
        }
    }

    /**
     * Uses setValue, so it must run on the main thread. reset only sets the loading value shown
     * while rebuilding, and loading is always false at the end.
     */
    public final void refresh(boolean reset) {
        HomeViewModel.this.loading.setValue(reset);
        ContentNotifier client = FileApp.instance.contentNotifier;
        HomeViewModel.this.fixedRoots.clear();
        RootInfo homeRoot = client.getHomeRoot();
        ArrayList mediaRoots = client.getMediaRoots();
        ArrayList nonMediaRoots = client.getNonMediaRoots();
        RootInfo cloudRoot = client.getCloudRoot();
        // Type 1 in the normal layout and 2 in the alternate layout.
        int rootItemType = FileApp.altHomeLayout ^ true ? 1 : 2;
        if (homeRoot != null)
            HomeViewModel.this.fixedRoots.add(RootItem.create(homeRoot, rootItemType));
        for (RootInfo mediaRoot : (ArrayList<RootInfo>) mediaRoots)
            HomeViewModel.this.fixedRoots.add(RootItem.create(mediaRoot, rootItemType));
        for (RootInfo nonMediaRoot : (ArrayList<RootInfo>) nonMediaRoots)
            HomeViewModel.this.fixedRoots.add(RootItem.create(nonMediaRoot, rootItemType));
        if (cloudRoot != null)
            HomeViewModel.this.fixedRoots.add(RootItem.create(cloudRoot, rootItemType));
        HomeViewModel.this.rebuildShortcuts();
        MutableLiveData shortcuts = HomeViewModel.this.shortcuts;
        ArrayList fixedRoots = HomeViewModel.this.fixedRoots;
        // The shortcut items come before the fixed roots in a newly built list.
        ArrayList combined = (ArrayList) kotlin.collections.CollectionsKt.plus(HomeViewModel.this.shortcutItems, fixedRoots);
        List<RootItem> sourceItems = HomeViewModel.this.rootsSource.getValue();
        // Falls back to an empty list when rootsSource has no value yet.
        shortcuts.setValue(kotlin.collections.CollectionsKt.plus(sourceItems == null ? kotlin.collections.CollectionsKt.emptyList() : sourceItems, combined));
        HomeViewModel.this.loading.setValue(Boolean.FALSE);
    }

}
