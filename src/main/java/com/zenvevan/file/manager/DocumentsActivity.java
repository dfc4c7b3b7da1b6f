/*
 * Builds the main screen in onCreate: views, the home tab, the drawer, the action-mode bars, the
 * create button and the cast holder, then the two result launchers. An intent is handled only
 * after privacy consent, either straight away or once the splash or consent screen returns. Roots
 * are read from the shared roots cache; work that waits on it or on a content provider runs on
 * background threads and posts the result back before touching tabs. Menu items write preferences
 * and then refresh displayState, and the tab fragments and onPrepareOptionsMenu read that state.
 */
package com.zenvevan.file.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import actionmode.ActionModeState;

import app.base.BaseListFragment;
import app.clean.AnalyzeFragment;
import app.clean.CleanFragment;
import app.clean.DirectoryFragment;
import app.clean.DownloaderFragment;
import app.clean.RootItems;
import app.documents.DocumentsAcViewModel;
import app.filemanager.util.SplashResultContract;
import app.files.ContentNotifier;
import app.model.FragmentSpec;
import app.model.Group;
import app.prefs.AppSettings;
import app.prefs.Prefs;
import app.storage.permission.PermissionDialogFragment;
import app.storage.permission.SnackbarRetryListener;
import app.storage.permission.StoragePermissions;
import app.support.SupportUtils;

import com.zenvevan.file.manager.boost.BoostActivity;
import com.zenvevan.file.manager.provider.ExternalStorageProvider;
import com.zenvevan.file.manager.splash.SplashActivity;
import com.zenvevan.file.manager.ui.ToolbarActionModeContainer;

import documents.DocumentUris;
import model.DocStack;
import model.DocumentInfo;
import model.RootInfo;
import tabs.TabManager;
import ui.selection.SelectableHost;
import ui.selection.SelectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a toolbar, a drawer with the root groups, and tabs (home first) that show the
 * fragments of FragmentSpecs. Roots and documents open here, and so do the actions other
 * screens send it (storage analysis, junk clean, a download URL, an attached USB device, a
 * document URI from a shortcut or notification).
 */
public class DocumentsActivity extends DocumentsHost implements app.security.SecureActivity {
    public static final int REQUEST_CODE_UNUSED = 1000;
    /**
     * These actions, together with Intent.ACTION_VIEW, are the only ones handleIntent acts on; any
     * other action is ignored.
     */
    public static final String ACTION_STORAGE_ANALYZE = "com.zenvevan.file.manager.Action.StorageAnalyze";
    public static final String ACTION_STORAGE_CLEAN = "com.zenvevan.file.manager.Action.StorageClean";
    public static final String ACTION_DOWNLOAD = "com.zenvevan.file.manager.Action.Download";
    public static final String ACTION_USB_ATTACHED = "com.zenvevan.file.manager.Action.UsbDeviceAttached";
    /**
     * handleIntent reads this only for ACTION_VIEW, and openUri uses it only when the URI is null
     * or its document cannot be loaded.
     */
    public static final String EXTRA_ROOT_ID = "extra.root_id";

    /** The views the screen and its fragments look up. */
    public static final class Binding {
        public ViewGroup root;
        public DrawerLayout drawer;
        public Toolbar toolbar;
        public ViewPager2 viewPager;
        public ListView rootsList;
    }

    public final DocumentsActivity self = this;
    /**
     * One instance for the life of the screen: updateDisplayState refills its fields from
     * preferences, and the search listeners store the submitted query in currentSearch.
     */
    public final ViewOptions displayState = new ViewOptions();
    public Binding binding;
    /**
     * Assigned together with tabsManager in onCreate, so both names refer to one TabManager;
     * reassigning only one would split the tabs between them.
     */
    public TabManager tabManager;
    /** The same tabs under the name the tab fragments read. */
    public TabManager tabsManager;
    public ViewGroup rootView;
    /**
     * The app-wide roots cache. Background threads wait on it before looking up roots, and it must
     * be set before any intent is handled.
     */
    public ContentNotifier roots;
    /**
     * Only setActionMode writes this flag; onBackPressed checks actionModeController.active
     * instead.
     */
    public boolean actionMode;
    /**
     * Both launchers are registered in onCreate, before the activity starts, and both end in
     * onSplashClosed. The consent launcher passes on its contract's result, while the splash
     * launcher ignores its result and reads the stored consent.
     */
    private ActivityResultLauncher<Object> consentLauncher;
    private ActivityResultLauncher<Intent> splashLauncher;
    /**
     * Kept parallel to the drawer adapter, one entry per row, with null for each group title. For
     * groups A with roots r1 and r2 and B with r3, the rows are A, r1, r2, B, r3 and this list is
     * null, r1, r2, null, r3.
     */
    private final ArrayList<RootInfo> drawerRoots = new ArrayList<>();

    /** The main screen a context belongs to, or null. */
    public static DocumentsActivity fromContext(Context context) {
        // Walks down the wrapper chain, so a themed or dialog wrapper around this activity still
        // resolves to it. A context whose chain never reaches the activity, such as the
        // application, ends the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof DocumentsActivity) {
                return (DocumentsActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Opens the main screen on a document (or just a root, when the URI is null). */
    public static Intent createIntent(Context context, Uri uri, String rootId) {
        Intent intent = new Intent(context, DocumentsActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra(EXTRA_ROOT_ID, rootId);
        // NEW_TASK lets a non-activity context start it. CLEAR_TOP removes any screens stacked
        // above an existing instance in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        // The binding is filled before anything else runs, because the toolbar, tab, drawer and
        // back code all read these views.
        binding = new Binding();
        binding.root = findViewById(R.id.root_container);
        binding.drawer = findViewById(R.id.drawer_layout);
        binding.toolbar = findViewById(R.id.toolbar);
        binding.viewPager = findViewById(R.id.view_pager);
        binding.rootsList = findViewById(R.id.roots_list);
        rootView = binding.root;
        // The own toolbar becomes the action bar only when the theme supplies none; otherwise it
        // is hidden so two bars never show.
        if (getSupportActionBar() == null) {
            setSupportActionBar(binding.toolbar);
        } else {
            binding.toolbar.setVisibility(View.GONE);
        }
        // Roots and display state come first: opening the home tab, the drawer and any handled
        // intent all read them.
        roots = FileApp.instance.rootsCache;
        updateDisplayState();
        tabManager = tabsManager = new TabManager(this, binding.viewPager);
        // The home tab is opened first so it sits at index 0. Opening the home root selects index
        // 0, and back never closes that tab.
        tabManager.open(new FragmentSpec("app.clean.HomeFragment", getString(R.string.app_name), false));
        setupDrawer();
        // Selections run their action mode on the screen's own bars: the mode's items on the
        // bottom bar, the count and select-all on the selection toolbar.
        actionModeController = new ActionModeState(findViewById(R.id.action_mode_toolbar), findViewById(R.id.action_mode_bar),
                findViewById(R.id.action_mode_divider), new ToolbarActionModeContainer(findViewById(R.id.selection_toolbar)));
        // The create button acts for the tab shown, when its fragment offers actions.
        SelectionManager fab = new SelectionManager(findViewById(R.id.fab_actions), findViewById(R.id.fab));
        // The lookup is posted to run after the page change, when the new page's fragment is more
        // likely to be attached. A tab whose fragment is not a SelectableHost clears the button's
        // host.
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                binding.viewPager.post(() -> {
                    Fragment fragment = currentFragment();
                    fab.host = fragment instanceof SelectableHost ? (SelectableHost) fragment : null;
                });
            }
        });
        // The app's cast state follows the main screen; the cast queue tab reads it from FileApp.
        FileApp.instance.castContextHolder = new app.cast.CastContextHolder(new app.cast.CastMenuController(this));
        consentLauncher = registerForActivityResult(new SplashResultContract(), this::onSplashClosed);
        splashLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onSplashClosed(AppSettings.isPrivacyAgreed()));
        // A recreated screen, one with saved state, neither shows the splash nor handles its
        // intent again.
        if (savedInstanceState == null) {
            if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
                // A launcher start shows the full splash: the consent on the first launch (and
                // the first-launch ad after it), else the interstitial wait of returning users.
                splashLauncher.launch(new Intent(this, SplashActivity.class));
            } else if (AppSettings.isPrivacyAgreed()) {
                handleIntent(getIntent());
            } else {
                // Without consent, the intent waits: onSplashClosed handles it only after the
                // consent screen reports agreement.
                consentLauncher.launch(null);
            }
        }
    }

    /** Without consent the app closes; with it, the intent that opened the screen is handled. */
    private void onSplashClosed(Object agreed) {
        // Null or any non-Boolean result counts as refusal, so the screen finishes.
        if (Boolean.TRUE.equals(agreed)) {
            handleIntent(getIntent());
            askStoragePermission();
        } else {
            finish();
        }
    }

    /**
     * Without all-files access the storage shows nothing: the prompt's Grant opens the system's
     * access screen; Cancel leaves the screen as it is, with a snackbar that offers to ask again.
     */
    private void askStoragePermission() {
        if (StoragePermissions.hasStoragePermission(this)) {
            return;
        }
        PermissionDialogFragment prompt = new PermissionDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", getString(R.string.missing_permission));
        arguments.putString("msg", getString(R.string.fun_require_storage_permission_desc));
        prompt.setArguments(arguments);
        prompt.show(getSupportFragmentManager(), "PermissionDialog");
        // show only commits the fragment transaction; running it now creates the dialog so
        // getDialog and its buttons can be reached below.
        getSupportFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) prompt.getDialog();
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            // Setting the button's own listener replaces the dialog's click handling, so Cancel no
            // longer dismisses the dialog by itself; SnackbarRetryListener receives the dialog for
            // that.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new SnackbarRetryListener(dialog, this));
        }
    }

    /** Back from the system's access screen (the prompt's 123, the snackbar's 47) with access, the roots are read again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a return without access, leaves the roots as they are; the
        // cache is re-read on its own thread, away from the main thread.
        if ((requestCode == 123 || requestCode == 47) && StoragePermissions.hasStoragePermission(this)) {
            new Thread(roots::update, "RootsCache").start();
            // The file index waits for the access too (FileApp starts it only with access).
            media.MediaScanner.instance.start();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means a later getIntent, as in onSplashClosed, sees the
        // newest request.
        setIntent(intent);
        handleIntent(intent);
    }

    /** The drawer lists the root groups of the view model; a tap opens the root. */
    private void setupDrawer() {
        // The view model is scoped to this activity, so it and its root groups survive a
        // recreation.
        DocumentsAcViewModel model = new ViewModelProvider(this).get(DocumentsAcViewModel.class);
        model.uiState = displayState;
        // With notifyForDescendants false, only changes posted to exactly the roots-changed URI
        // reach the model's observer.
        getContentResolver().registerContentObserver(ContentNotifier.ROOTS_CHANGED_URI, false, model.rootsObserver);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        binding.rootsList.setAdapter(adapter);
        binding.rootsList.setOnItemClickListener((parent, view, position, id) -> {
            RootInfo root = drawerRoots.get(position);
            // A group title row maps to null in drawerRoots, so a tap on it does nothing.
            if (root != null) {
                binding.drawer.closeDrawers();
                openRoot(root);
            }
        });
        // Each new group list rebuilds the adapter and drawerRoots together, in step, so that row
        // positions keep matching.
        model.rootGroups.observe(this, groups -> {
            adapter.clear();
            drawerRoots.clear();
            for (Group group : (List<Group>) groups) {
                adapter.add(group.title);
                drawerRoots.add(null);
                for (Object item : group.items) {
                    // Items that are not RootItems, or that carry no root, get no row at all, so
                    // both lists skip them alike.
                    if (item instanceof RootItems.RootItem && ((RootItems.RootItem) item).root != null) {
                        RootInfo root = ((RootItems.RootItem) item).root;
                        adapter.add("    " + root.title);
                        drawerRoots.add(root);
                    }
                }
            }
        });
        // Loading starts after the observer is attached, so the first groups are not missed.
        model.loadRoots();
    }

    private void handleIntent(Intent intent) {
        // A null intent or an intent without an action is ignored.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_STORAGE_ANALYZE:
                AnalyzeFragment.Launcher.launch(this, null);
                break;
            case ACTION_STORAGE_CLEAN:
                CleanFragment.Launcher.launch(this);
                break;
            case ACTION_DOWNLOAD:
                DownloaderFragment.DownloaderLauncher.INSTANCE.open(this, intent.getStringExtra("extra.url"));
                break;
            case ACTION_USB_ATTACHED:
                // The waits and the reloading run off the main thread. Only opening the USB root
                // returns to it, and openRoot ignores a null root when no USB volume is found.
                new Thread(() -> {
                    roots.awaitLoad();
                    // A volume attached since the roots were read is not among them: read them again.
                    ExternalStorageProvider.getInstance().loadRoots();
                    roots.update();
                    runOnUiThread(() -> openRoot(roots.usbRoot));
                }, "UsbAttached").start();
                break;
            case Intent.ACTION_VIEW:
                openUri(intent.getData(), intent.getStringExtra(EXTRA_ROOT_ID));
                break;
            default:
                break;
        }
    }

    /** Shows a document URI in its root, or the root alone. */
    private void openUri(Uri uri, String rootId) {
        Handler main = new Handler(Looper.getMainLooper());
        // Lookups wait for the first roots load, so an intent that arrives during startup still
        // finds its root.
        new Thread(() -> {
            roots.waitForFirstLoad();
            DocumentInfo doc = uri == null ? null : DocumentInfo.loadDocument(getContentResolver(), uri);
            // A loaded document supplies both the authority and the root id. Otherwise the
            // external storage authority and the extra's root id are used.
            String authority = doc != null ? doc.authority : RootInfo.EXTERNAL;
            String id = doc != null ? docids.DocumentIds.getRootId(doc.documentId) : rootId;
            RootInfo root = roots.getRoot(id, authority);
            main.post(() -> {
                // A root with a document opens a folder tab on it, and a root alone opens the
                // root. No root gives a toast only when a URI was given, and otherwise nothing.
                if (root != null && doc != null) {
                    showRoot(root, doc);
                } else if (root != null) {
                    openRoot(root);
                } else if (uri != null) {
                    Toast.makeText(this, R.string.path_not_exists, Toast.LENGTH_SHORT).show();
                }
            });
        }, "OpenUri").start();
    }

    @Override
    public ViewOptions getDisplayState() {
        return displayState;
    }

    @Override
    public void updateDisplayState() {
        // View mode 1 is grid and 0 is list, with the default following FileApp.preferGridView.
        // Sort mode 0 is name, 1 is date and 2 is size. Thumbnails default to on and folder sizes
        // to off.
        displayState.viewMode = Prefs.prefs.getInt("file_view_mode", FileApp.preferGridView ? 1 : 0);
        displayState.sortMode = Prefs.prefs.getInt("file_sort_mode", 0);
        displayState.showSize = Prefs.getBoolean("file_size", false);
        displayState.showThumbnail = Prefs.getBoolean("file_thumbnail", true);
    }

    @Override
    public void setActionMode(boolean active) {
        // Only stores the flag; it neither starts nor ends the controller's mode.
        actionMode = active;
    }

    @Override
    public boolean isActionMode() {
        return actionMode;
    }

    public void openTab(FragmentSpec spec) {
        tabManager.open(spec);
    }

    /** Opens a root: the in-app roots open their own tab, provider roots a folder tab. */
    public void openRoot(RootInfo root) {
        // A null root is ignored, which covers a missing USB root.
        if (root == null) {
            return;
        }
        // This identity check runs before the type checks, so this root always opens the boost
        // screen, whatever type checks it would pass.
        if (root == roots.rootInfo) {
            // The clean-RAM entries of the home tab boost; the processes root itself lists them.
            startActivity(new Intent(this, BoostActivity.class).putExtra("from", "home"));
        } else if (root.isHome()) {
            // Selects the home tab, always at index 0, without a page animation.
            binding.viewPager.setCurrentItem(0, false);
        } else if (root.isClean()) {
            CleanFragment.Launcher.launch(this);
        } else if (root.isDownloader()) {
            DownloaderFragment.DownloaderLauncher.INSTANCE.open(this, null);
        } else if (root.isServer()) {
            openRootTab("app.clean.ServerFragment", root);
        } else if (root.isConnections()) {
            openRootTab("app.clean.ConnectionsFragment", root);
        } else if (root.isTransfer()) {
            openRootTab("app.clean.TransferListFragment", root);
        } else if (root.isCast()) {
            openRootTab("app.clean.QueueFragment", root);
        } else if (root.isWeb()) {
            startActivity(new Intent().setClassName(this, "com.velvonor.browser.activity.BrowserActivity"));
        } else if (root.isRecents()) {
            openTab(DirectoryFragment.newInstance(3, root, null));
        } else if (root.authority != null) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                DocumentInfo doc = DocumentInfo.loadDocument(getContentResolver(),
                        DocumentUris.buildDocumentUri(root.authority, root.documentId));
                main.post(() -> {
                    if (doc != null) {
                        showRoot(root, doc);
                    } else {
                        Toast.makeText(this, R.string.cant_open_path, Toast.LENGTH_SHORT).show();
                    }
                });
            }, "OpenRoot").start();
        }
    }

    private void openRootTab(String className, RootInfo root) {
        Bundle arguments = new Bundle();
        // The fragment named by className receives the root as the parcelable argument "root", and
        // the tab is titled with the root's title.
        arguments.putParcelable("root", root);
        openTab(new FragmentSpec(className, root.title, true).withArguments(arguments));
    }

    /** Opens a folder tab of the root on the document. */
    public void showRoot(RootInfo root, DocumentInfo doc) {
        openTab(DirectoryFragment.newInstance(1, root, doc));
    }

    /** Opens a file with the app that handles it. */
    public void openDocument(DocumentInfo doc, String password) {
        doc.password = password;
        SupportUtils.openFile(this, doc, null);
    }

    /** Ends the selection before a document opens. */
    public void prepareOpen() {
        setActionMode(false);
    }

    private Fragment currentFragment() {
        int index = binding.viewPager.getCurrentItem();
        // An index outside the tab list, possible while tabs change, gives null instead of an
        // exception.
        if (index < 0 || index >= tabManager.tabs.size()) {
            return null;
        }
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id, and the
        // tab's id is used as that id: tab id 7 looks up tag f7. The result is null if that
        // fragment is not attached.
        return getSupportFragmentManager().findFragmentByTag("f" + tabManager.tabs.get(index).id);
    }

    /** The folder the current tab shows, or null. */
    public DocumentInfo getCurrentDocument() {
        Fragment fragment = currentFragment();
        return fragment instanceof DirectoryFragment ? ((DirectoryFragment) fragment).currentDoc : null;
    }

    /** Lists the current tab's folder again. */
    public void refreshCurrentFragment() {
        Fragment fragment = currentFragment();
        if (fragment instanceof DirectoryFragment) {
            ((DirectoryFragment) fragment).loadDirectory(true, true);
        }
    }

    /** False locks the drawer closed (while selecting); true lets it open again. */
    public void setDrawerLocked(boolean enabled) {
        // The flag is named enabled: true unlocks the drawer and false keeps it locked closed.
        binding.drawer.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void invalidateMenu() {
        invalidateOptionsMenu();
    }

    /** The screens that the overflow menu opens, in menu order, with their titles. */
    private static final Class<?>[] MENU_SCREENS = {com.zenvevan.file.manager.setting.SettingsActivity.class,
            com.zenvevan.file.manager.pro.InsertProActivity.class, AboutActivity.class};
    private static final int[] MENU_TITLES = {R.string.libbrs_setting_label, R.string.upgrade_to_pro_version, R.string.about};

    /** The overflow menu reaches the screens that nothing else opens: settings, the Pro upsell and about. */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The cast button, and its one-time introduction, of the controller built in onCreate.
        FileApp.instance.castContextHolder.session.setupCastMenu(menu);
        getMenuInflater().inflate(R.menu.menu_documents, menu);
        setupSearch(menu.findItem(R.id.menu_search));
        for (int i = 0; i < MENU_SCREENS.length; i++) {
            // onOptionsItemSelected subtracts Menu.FIRST to map a chosen item back to its index
            // here.
            menu.add(android.view.Menu.NONE, android.view.Menu.FIRST + i, android.view.Menu.CATEGORY_SECONDARY + i, MENU_TITLES[i]);
        }
        return true;
    }

    /** The view items show the preferences the lists read. */
    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        // Any view mode other than 1 checks the list item.
        menu.findItem(displayState.viewMode == 1 ? R.id.menu_view_grid : R.id.menu_view_list).setChecked(true);
        int[] sorts = {R.id.menu_sort_name, R.id.menu_sort_date, R.id.menu_sort_size};
        // A stored sort mode outside 0 to 2 leaves no sort item checked instead of failing.
        if (displayState.sortMode >= 0 && displayState.sortMode < sorts.length) {
            menu.findItem(sorts[displayState.sortMode]).setChecked(true);
        }
        menu.findItem(R.id.menu_show_hidden).setChecked(AppSettings.isHiddenFileEnabled());
        menu.findItem(R.id.menu_show_thumbnail).setChecked(displayState.showThumbnail);
        menu.findItem(R.id.menu_show_folder_size).setChecked(displayState.showSize);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A submitted query goes to the current tab through displayState.currentSearch and its hook
     * that reads it (onSearchClosed); closing the search drops the results from a folder's stack
     * and the other hook (onSearchOpened) shows the folder again.
     */
    private void setupSearch(android.view.MenuItem item) {
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Fragment fragment = currentFragment();
                // A folder tab that shows no folder refuses the query; returning false leaves it
                // to the SearchView's default handling.
                if (fragment instanceof DirectoryFragment && ((DirectoryFragment) fragment).currentDoc == null) {
                    return false;
                }
                // The query is stored before the hook runs, because the hook reads it from
                // displayState.
                displayState.currentSearch = query;
                if (fragment instanceof BaseListFragment) {
                    ((BaseListFragment) fragment).onSearchClosed();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone searches nothing; only a submit does.
                return false;
            }
        });
        item.setOnActionExpandListener(new android.view.MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(android.view.MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(android.view.MenuItem menuItem) {
                // Collapsing without a submitted query leaves the tab untouched.
                if (displayState.currentSearch == null) {
                    return true;
                }
                // The query is cleared before the stack and hook are touched, so the fragment
                // finds no search when it shows the folder again.
                displayState.currentSearch = null;
                Fragment fragment = currentFragment();
                if (fragment instanceof DirectoryFragment && ((DirectoryFragment) fragment).currentDoc != null) {
                    DirectoryFragment folder = (DirectoryFragment) fragment;
                    DocStack stack = folder.createSearchConfig();
                    // Search entries are popped from the top but one entry always stays. A stack
                    // of folder, search, search ends at folder, and a stack made only of search
                    // entries keeps its bottom one.
                    while (stack.size() > 1 && stack.peek().forSearch) {
                        stack.pop();
                    }
                    folder.currentDoc = stack.peek();
                }
                if (fragment instanceof BaseListFragment) {
                    ((BaseListFragment) fragment).onSearchOpened();
                }
                return true;
            }
        });
    }

    /** The view items write the preferences that the open lists follow. */
    private boolean onViewItemSelected(int id) {
        // Each known item writes one preference and then falls through to reload displayState and
        // rebuild the menu, so the check marks follow. An unknown id returns false without
        // touching any state.
        if (id == R.id.menu_view_list || id == R.id.menu_view_grid) {
            Prefs.putInt("file_view_mode", id == R.id.menu_view_grid ? 1 : 0);
        } else if (id == R.id.menu_sort_name || id == R.id.menu_sort_date || id == R.id.menu_sort_size) {
            // The codes match the order of the sorts array in onPrepareOptionsMenu: name 0, date
            // 1, size 2.
            Prefs.putInt("file_sort_mode", id == R.id.menu_sort_name ? 0 : id == R.id.menu_sort_date ? 1 : 2);
        } else if (id == R.id.menu_show_thumbnail) {
            // Toggles read the current displayState, which still holds the preference as last
            // loaded.
            Prefs.putBoolean("file_thumbnail", !displayState.showThumbnail);
        } else if (id == R.id.menu_show_folder_size) {
            Prefs.putBoolean("file_size", !displayState.showSize);
        } else if (id == R.id.menu_show_hidden) {
            // file_hidden is read by the provider when it lists, and no list listens to it.
            Prefs.putBoolean("file_hidden", !AppSettings.isHiddenFileEnabled());
            refreshCurrentFragment();
        } else {
            return false;
        }
        updateDisplayState();
        invalidateOptionsMenu();
        return true;
    }

    /** A Pro user is shown the Pro page (its activated state) instead of the upsell. */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // View items are tried first, then the screen items; anything else, including the up
        // button, goes to the superclass.
        if (onViewItemSelected(item.getItemId())) {
            return true;
        }
        // Item id Menu.FIRST plus 2 gives index 2, which opens AboutActivity; ids below Menu.FIRST
        // give a negative index and go to the superclass.
        int index = item.getItemId() - android.view.Menu.FIRST;
        if (index < 0 || index >= MENU_SCREENS.length) {
            return super.onOptionsItemSelected(item);
        }
        Class<?> screen = MENU_SCREENS[index] == com.zenvevan.file.manager.pro.InsertProActivity.class
                && app.billing.ProManager.instance.isProUser() ? com.zenvevan.file.manager.pro.ProActivity.class : MENU_SCREENS[index];
        startActivity(new Intent(this, screen));
        return true;
    }

    /** Asks for a name and creates an empty text file in the current folder. */
    public void showCreateFileDialog() {
        // Without a folder tab showing a document, there is no parent and no dialog opens.
        DocumentInfo parent = getCurrentDocument();
        if (parent == null) {
            return;
        }
        EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.please_input_file_name)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Surrounding spaces are trimmed; a name that is empty after trimming shows a
                    // toast and creates nothing.
                    String name = input.getText().toString().trim();
                    if (name.isEmpty()) {
                        Toast.makeText(this, R.string.invalid_file_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The provider call runs on a background thread. The list is refreshed on the
                    // main thread whether or not creation worked.
                    new Thread(() -> {
                        android.net.Uri created = DocumentUris.createDocument(getContentResolver(),
                                parent.derivedUri, "text/plain", name);
                        runOnUiThread(() -> {
                            if (created == null) {
                                Toast.makeText(this, R.string.bu_failed, Toast.LENGTH_SHORT).show();
                            }
                            refreshCurrentFragment();
                        });
                    }, "CreateFile").start();
                })
                .show();
    }

    /** Adds a floating view (the task progress card) over the screen. */
    public void addViewToRoot(View view) {
        // rootView is the screen's root container from the binding, so the view is layered over
        // the whole screen.
        rootView.addView(view);
    }

    @Override
    public void onBackPressed() {
        // As in BaseActivity, back first ends a running selection (of any tab).
        if (actionModeController.active) {
            actionModeController.finish();
            return;
        }
        // An open drawer closes before any tab reacts to back.
        if (binding.drawer.isDrawerOpen(android.view.Gravity.START)) {
            binding.drawer.closeDrawers();
            return;
        }
        Fragment fragment = currentFragment();
        // A folder tab first gets to handle back itself, and the tab stays when it does.
        if (fragment instanceof DirectoryFragment && ((DirectoryFragment) fragment).onBackPressed()) {
            return;
        }
        int index = binding.viewPager.getCurrentItem();
        // Tabs after home close one at a time. On the home tab, at index 0, back goes to the
        // default handling and leaves the screen.
        if (index > 0) {
            tabManager.close(index);
            return;
        }
        super.onBackPressed();
    }
}
