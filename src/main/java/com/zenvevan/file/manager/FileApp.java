/*
 * Sets up the process as it starts. onCreate stores the app object in static fields, reads device
 * features into static flags, and registers a tracker that keeps live activities ordered by last
 * resume. It then fills the static configuration slots of the analyzer and app-info code and
 * builds the shared roots cache and repositories. Work that needs consent runs from
 * initAfterPrivacyAgreed, which is called here only when consent is already stored. The static
 * getters return null until onCreate has run, and the activity lookups read the shared list under
 * its own lock.
 */
package com.zenvevan.file.manager;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.zenvevan.file.manager.alive.AliveWorker;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import analyzer.BoundedExecutor;
import analyzer.ViewerState;
import analyzer2.AnalyzeController;
import app.analytics.AnalyticsHeartbeat;
import app.cast.CastContextHolder;
import app.downloader.ui.DownloadNotifier;
import app.files.ContentNotifier;
import app.files.DocumentResolver;
import app.files.IconLoader;
import app.prefs.AppSettings;
import app.security.SecurityLifecycle;
import app.storage.permission.StoragePermissions;
import appinfo.AppAnalyzeAdConfig;
import appinfo.AppIconLoader;
import appinfo.AppInfoSaver;
import appinfo.AppInfoUriProvider;
import appinfo.NativeFileAdConfig;
import download.cache.DownloadManager2;
import media.MediaScanner;
import thumbnail.cache.BitmapCache;
import util.FileRepository;

/**
 * The Application: sets the app object before anything reads it, fills the process-wide slots of
 * the analyzers and app-info screens, tracks the live activities, owns the roots cache and the
 * document repositories, and starts what runs after privacy consent.
 */
public class FileApp extends Application implements androidx.work.Configuration.Provider {

    /** The app object under the names the code reads it by; all are set first in onCreate. */
    public static FileApp instance;
    public static FileApp i;
    public static FileApp context;
    public static FileApp appContext;

    /** Device flags, read once at start. The TV flag is read under three names. */
    public static boolean isTv;
    public static boolean isTelevision;
    public static boolean tvMode;
    public static boolean isWear;
    public static boolean isChromebook;
    /** TV and watch screens drop the theme and lock settings and the per-row popup button. */
    public static boolean compactMode;
    public static boolean altHomeLayout;
    public static boolean hideListDividers;
    public static boolean preferGridView;
    public static boolean keyboardNavigation;
    public static boolean securityUnsupported;

    /** Created activities that are not destroyed yet, the most recently resumed last. */
    private static final ArrayList<Activity> activities = new ArrayList<>();

    /** The roots cache, under the names its callers use. */
    public ContentNotifier rootsCache;
    /**
     * All five roots fields point to one ContentNotifier, so a change made through any name is
     * seen through the others.
     */
    public ContentNotifier contentNotifier;
    public ContentNotifier notifier;
    public ContentNotifier roots;
    public ContentNotifier rootsRepository;
    /** The local document lookup of the archive code. */
    public DocumentResolver documentResolver;
    public FileRepository fileRepository;
    /**
     * The thumbnail helper is final, so it is created with the app object and never replaced.
     */
    public final ThumbnailCache cache = new ThumbnailCache();
    /** Set by the screen that starts a Cast session; null while there is none. */
    public CastContextHolder castContextHolder;

    public static FileApp getInstance() {
        return instance;
    }

    public static FileApp context() {
        return instance;
    }

    public static ContentResolver getResolver() {
        return instance.getContentResolver();
    }

    public static ContentResolver resolver() {
        return instance.getContentResolver();
    }

    /**
     * Turns the null that acquireUnstableContentProviderClient returns when no provider serves the
     * authority into a RemoteException, so callers handle a single failure path. The caller owns
     * the returned client and must close it when done.
     */
    public static ContentProviderClient acquireProviderClient(ContentResolver resolver, String authority)
            throws RemoteException {
        ContentProviderClient client = resolver.acquireUnstableContentProviderClient(authority);
        if (client == null) {
            throw new RemoteException("Failed to acquire provider for " + authority);
        }
        return client;
    }

    public static Activity getCurrentActivity() {
        // The list is read under the same lock the tracker uses to change it. The last element is
        // the activity resumed most recently, and an empty list gives null.
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public static Activity currentActivity() {
        return getCurrentActivity();
    }

    public static Activity getTopActivity() {
        return getCurrentActivity();
    }

    /** The most recently resumed live activity of the given class, or null. */
    public static <T> T findActivity(Class<T> type) {
        synchronized (activities) {
            // Scanning from the end lets the most recently resumed match win: with activities [A,
            // B, C] where A and C are of the requested class, C is returned. type.cast cannot fail
            // here because isInstance has just passed, and null comes back when nothing matches.
            for (int index = activities.size() - 1; index >= 0; index--) {
                if (type.isInstance(activities.get(index))) {
                    return type.cast(activities.get(index));
                }
            }
        }
        return null;
    }

    public static boolean isCompactUi() {
        return compactMode;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /** Server roots are left out of the drawer on a watch. */
    public static boolean isRemoteRootsHidden() {
        return isWear;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Prefs and AppSettings copy the app object when their classes load, so it is set first.
        instance = i = context = appContext = this;
        // The flags are filled before any activity exists, because Application.onCreate runs
        // before the first activity is created, so every screen reads them already set.
        readDeviceFlags();
        // The tracker sees only activities created after this registration, which in a normal
        // start is every one of them.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        registerActivityLifecycleCallbacks(SecurityLifecycle.INSTANCE);

        AppInfoGlobals.appContext = this;
        AppInfoGlobals.config = new AppInfoUriProvider();
        AppInfoGlobals.tracker = new AppInfoSaver();
        ViewerState.Builder viewer = new ViewerState.Builder();
        viewer.context = this;
        // Analyzer list order: overview, ad, then the file categories.
        viewer.sizes = new int[]{5, 4, 0, 1, 2, 3, 6, 7};
        // The ad row's position in that order; left at -1 the analyzer loads no ad.
        viewer.selectedIndex = 1;
        viewer.imageLoader = new AppIconLoader(new IconLoader(this, 1));
        viewer.callbacks = new NativeFileAdConfig(this);
        viewer.executorFactory = new BoundedExecutor();
        // The builder becomes the static config only after all of its fields are filled.
        ViewerState.config = viewer;
        AnalyzeController.callback = new AppAnalyzeAdConfig();

        // The cache starts loading the roots as it is made.
        rootsCache = contentNotifier = notifier = roots = rootsRepository = new ContentNotifier(this);
        documentResolver = new DocumentResolver();
        fileRepository = new FileRepository();
        app.Environment2.config = com.velvonor.browser.activity.BrowserThemeActions.createConfig(this);

        BigImageViewer.initialize(GlideImageLoader.with(this));
        // onCreate runs once per process, so one DownloadNotifier is added to the download
        // listeners per process start.
        DownloadManager2.INSTANCE.getListeners().add(new DownloadNotifier());
        // Without stored consent nothing in initAfterPrivacyAgreed runs at startup: no analytics,
        // no periodic work and no media scan.
        if (AppSettings.isPrivacyAgreed()) {
            initAfterPrivacyAgreed();
        }
    }

    /** Runs once consent is given: at that moment from the splash, and at every later start. */
    public void initAfterPrivacyAgreed() {
        AnalyticsHeartbeat.holder.analytics = FirebaseAnalytics.getInstance(this);
        // The request repeats every 30 minutes. Enqueueing it under the unique name "alive" with
        // KEEP leaves an already scheduled request in place, so calling this at every start
        // neither resets its schedule nor adds copies.
        PeriodicWorkRequest alive = new PeriodicWorkRequest.Builder(AliveWorker.class, 30, TimeUnit.MINUTES).build();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("alive", ExistingPeriodicWorkPolicy.KEEP, alive);
        // The category lists read the file index, which this scan fills. It needs a mounted volume
        // (the access check looks at it), and without storage access it waits until it is granted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && StoragePermissions.hasStoragePermission(this)) {
            MediaScanner.instance.start();
        }
    }

    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // Returns a default WorkManager configuration, built fresh on each call.
        return new androidx.work.Configuration.Builder().build();
    }

    private void readDeviceFlags() {
        PackageManager packageManager = getPackageManager();
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // A device counts as a TV when it declares the leanback feature or its current UI mode is
        // television. If the UI mode service is missing, only the feature decides.
        isTv = isTelevision = tvMode = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
        isWear = packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH);
        isChromebook = packageManager.hasSystemFeature("org.chromium.arc.device_management");
        // Example: a watch sets isWear, so compactMode and securityUnsupported become true while
        // the TV-only flags below stay false.
        compactMode = securityUnsupported = isTelevision || isWear;
        altHomeLayout = hideListDividers = preferGridView = isTelevision;
        // A non-TV device whose configuration reports D-pad navigation also gets
        // keyboardNavigation, but none of the TV layout flags.
        keyboardNavigation = isTelevision
                || getResources().getConfiguration().navigation == Configuration.NAVIGATION_DPAD;
    }

    /** Keeps the activity list in order of last resume. */
    private static final class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (activities) {
                // Removing before adding moves an already tracked activity to the end. An activity
                // that is not in the list is simply appended, so it still becomes the current one.
                activities.remove(activity);
                activities.add(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                // Removing activities on destroy keeps finished screens out of getCurrentActivity
                // and findActivity; removing one that is not tracked has no effect.
                activities.remove(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    /** Drops the cached thumbnail of a document that is gone. */
    public static final class ThumbnailCache {
        public void invalidate(Uri uri) {
            // The entry is dropped by the URI's string form, so only an entry stored under exactly
            // that key is cleared.
            BitmapCache.bitmaps.remove(uri.toString());
        }
    }
}
