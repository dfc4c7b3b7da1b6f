/*
 * Builds its whole layout in code and keeps every open tab as a BrowserWebView in the shared
 * AlbumRegistry, shown one at a time inside albumContainer. openTab creates and registers tabs.
 * showAlbum makes one tab current and updates webView, currentTab, currentAlbum and currentPage
 * together; the address bar, find bar, menus and progress bar all act on that current webView. Tab
 * URLs are stored in the preferences under "saved_tabs", and the "restore_on_restart" flag tells
 * the next onCreate to reopen them once. onDestroy destroys every registered tab and empties the
 * registry.
 */
package com.velvonor.browser.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenvevan.file.manager.R;

import java.util.ArrayList;
import java.util.List;

import app.dialogs.AlbumPage;
import app.dialogs.AlbumRegistry;
import app.dialogs.BackgroundTask;
import app.dialogs.WebTabController;
import app.listeners.BrowserButtonClickListener;
import app.listeners.BrowserNextClickListener;
import app.listeners.BrowserPreviousClickListener;
import app.listeners.HistoryItemClickListener;
import app.listeners.PageActionItemListener;
import app.listeners.ProfileChoiceListener;
import app.listeners.UrlBarFocusListener;
import app.listeners.UrlSubmitListener;
import app.task.TaskRunnable;
import app.ui.BrowserUtils;
import app.ui.listeners.BrowserTabController;
import app.ui.listeners.ItemClickListener;
import app.web.BrowserWebView;
import browser.BrowserConfig;
import browser.BrowserDao;
import browser.BrowserRecord;
import concurrent.ThreadHelper;
import player.controls.ActionClickListener2;
import profiles.ProfileStore;

/**
 * The in-app web browser: an address bar with history suggestions, tabs of web pages (albums) of
 * which one shows at a time, find in page, the main menu with bookmarks, link actions on a long press, and the
 * tabs saved across a restart.
 */
public class BrowserActivity extends AppCompatActivity {
    public final BrowserActivity self = this;
    public final BrowserActivity activityContext = this;
    /**
     * Set to this activity in onCreate.
     */
    public Context inputContext;
    public AutoCompleteTextView urlInput;
    public EditText addressInput;
    /**
     * The key listener the address field had when it was built; addressInput names the same view
     * as urlInput.
     */
    public KeyListener urlKeyListener;
    public AlertDialog menuDialog;
    public Dialog tabDialog;
    /**
     * showAlbum sets these four together and closeTab clears them together: the two page fields
     * name the same page, and the two view fields name the same view as a BrowserWebView.
     */
    public AlbumPage currentPage;
    public AlbumPage currentAlbum;
    public BrowserWebView webView;
    public BrowserWebView currentTab;
    public FrameLayout albumContainer;
    public View findBar;
    public EditText findInput;
    public BrowserTabController tabController;
    public ProfileStore profileSettings;
    public SharedPreferences preferences;
    private TextView mainButton;
    private TextView clearButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputContext = this;
        preferences = BrowserConfig.getInstance().prefs;
        profileSettings = new ProfileStore(preferences);
        // Must exist before buildViews, which reads tabController.owner for the main menu's
        // listener.
        tabController = new BrowserTabController(this);
        setContentView(buildViews());
        ThreadHelper.execute(new BackgroundTask(getApplicationContext(), 0));

        // The tabs of the last session come back after a restart the user agreed to.
        if (preferences.getBoolean("restore_on_restart", false)) {
            // The flag is cleared before any tab opens, so the saved list is reopened by one start
            // only.
            preferences.edit().putBoolean("restore_on_restart", false).apply();
            // An empty saved value splits into one empty string, which the check skips, and split
            // already drops trailing empties. Every restored tab opens in front, so the last URL
            // in the list ends up shown.
            for (String url : preferences.getString("saved_tabs", "").split("\n")) {
                if (!url.isEmpty()) {
                    openTab(getString(R.string.libbrs_app_name), url, true, false, "");
                }
            }
        }
        Uri data = getIntent().getData();
        // A URL from the intent always opens a new tab. Otherwise the home page opens only when no
        // tab exists, for example when nothing was restored.
        if (data != null || AlbumRegistry.size() == 0) {
            openTab(getString(R.string.libbrs_app_name), data != null ? data.toString() : homeUrl(), true, false, "");
        }
    }

    /**
     * Builds from top to bottom: the toolbar, a 6-pixel progress bar, the hidden find bar,
     * albumContainer taking all remaining height, and the main menu dialog, which is created now
     * but not shown.
     */
    private View buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(button("\u2190", new BrowserPreviousClickListener(this, 1)));
        urlInput = new AutoCompleteTextView(this);
        urlInput.setSingleLine(true);
        urlInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        urlInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI);
        urlKeyListener = urlInput.getKeyListener();
        addressInput = urlInput;
        urlInput.setOnEditorActionListener(new UrlSubmitListener(this));
        urlInput.setOnFocusChangeListener(new UrlBarFocusListener(this));
        // Width 0 with weight 1 makes the address field take the space the buttons leave.
        bar.addView(urlInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The clear button and the reload button share one slot; onUrlBarFocused and
        // onUrlBarUnfocused show one and hide the other.
        clearButton = button("\u2715", new ActionClickListener2(this, 1));
        clearButton.setVisibility(View.GONE);
        bar.addView(clearButton);
        mainButton = button("\u21bb", new BrowserButtonClickListener(this, 0));
        // Returning true consumes the long press, so the reload click does not fire as well.
        mainButton.setOnLongClickListener(v -> {
            showProfileChooser();
            return true;
        });
        bar.addView(mainButton);
        bar.addView(button("\u22ee", new BrowserButtonClickListener(this, 1)));
        root.addView(bar);

        // A maximum of 100 matches the WebView progress range of 0 to 100 that onPageProgress
        // passes in.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6));

        LinearLayout find = new LinearLayout(this);
        find.setGravity(Gravity.CENTER_VERTICAL);
        find.setVisibility(View.GONE);
        findInput = new EditText(this);
        findInput.setSingleLine(true);
        findInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches the current tab again with the full text; nothing runs while
                // no tab is current.
                if (webView != null) {
                    webView.findAllAsync(s.toString());
                }
            }
        });
        find.addView(findInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Same listener class as the toolbar's back arrow, told apart only by the mode number
        // passed in.
        find.addView(button("\u25b2", new BrowserPreviousClickListener(this, 0)));
        find.addView(button("\u25bc", new BrowserNextClickListener(this, 0)));
        find.addView(button("\u2715", v -> closeFindBar()));
        findBar = find;
        root.addView(find);

        albumContainer = new FrameLayout(this);
        // Height 0 with weight 1 lets the tabs fill what the bars above leave.
        root.addView(albumContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        ListView menu = new ListView(this);
        menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.libbrs_menu_main)));
        menuDialog = new AlertDialog.Builder(this).setView(menu).create();
        menu.setOnItemClickListener(new ItemClickListener(tabController.owner, menuDialog, 0));
        return root;
    }

    /**
     * Text-only buttons with a symbol label; the text size is in sp and the padding in pixels.
     */
    private TextView button(String label, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(label);
        button.setTextSize(20);
        button.setPadding(24, 16, 24, 16);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Falls back to about:blank when no favourite URL is stored.
     */
    public final String homeUrl() {
        return preferences.getString("favorite_url", "about:blank");
    }

    /**
     * Opens url in a new tab. A background tab is added without being shown; an incognito tab keeps
     * no history, storage or favicons. profile names the tab's profile, empty for the current one.
     */
    public final BrowserWebView openTab(String title, String url, boolean foreground, boolean incognito, String profile) {
        // A named profile is set on the shared ProfileStore before the tab is built, so it stays
        // in effect for tabs opened later too.
        if (!TextUtils.isEmpty(profile)) {
            profileSettings.setProfile(profile);
        }
        BrowserWebView tab = new BrowserWebView(this, profileSettings, incognito);
        // Created only for what its constructor does with tab; the object is not kept here.
        new WebTabController(this, tab);
        // Records the tab that was current when this one opened, or null for the first tab.
        tab.predecessor = currentAlbum;
        tab.setOnLongClickListener(v -> onPageLongClick(tab));
        // Every tab starts GONE, so adding it does not cover the tab on screen.
        tab.setVisibility(View.GONE);
        albumContainer.addView(tab, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The registry is shared, so this add and the clear in onDestroy lock on
        // AlbumRegistry.class.
        synchronized (AlbumRegistry.class) {
            AlbumRegistry.albums.add(tab);
        }
        // An empty URL leaves the new tab blank.
        if (!TextUtils.isEmpty(url)) {
            tab.loadUrl(url);
        }
        // When no tab is current, even a background tab is shown, so the first tab opened always
        // appears.
        if (foreground || currentAlbum == null) {
            showAlbum(tab);
        }
        return tab;
    }

    /**
     * The old tab is deactivated only when it differs from page, so showing the current tab again
     * just activates it once more. page must also be a BrowserWebView, or the cast below throws.
     * The last call refreshes the progress bar and address text for the new tab at once, instead
     * of waiting for its next progress report.
     */
    public final void showAlbum(AlbumPage page) {
        if (currentAlbum != null && currentAlbum != page) {
            currentAlbum.deactivate();
        }
        page.activate();
        currentAlbum = page;
        currentPage = page;
        webView = (BrowserWebView) page;
        currentTab = webView;
        onPageProgress(webView, webView.getProgress());
    }

    /**
     * The argument must be an AlbumPage that is also a BrowserWebView, because showAlbum casts it
     * to both.
     */
    public final void selectTab(Object tab) {
        showAlbum((AlbumPage) tab);
        refreshTabs();
    }

    /**
     * TaskRunnable in mode 11 runs directly on this thread. If the registry is empty afterwards,
     * all four current-tab fields are cleared and the activity finishes instead of refreshing the
     * panel.
     */
    public final void closeTab(Object tab) {
        new TaskRunnable(11, this, tab).run();
        if (AlbumRegistry.size() == 0) {
            currentAlbum = currentPage = null;
            webView = currentTab = null;
            finish();
            return;
        }
        refreshTabs();
    }

    /**
     * Does nothing unless the tab panel's dialog exists and is showing.
     */
    public final void refreshTabs() {
        if (tabDialog != null && tabDialog.isShowing()) {
            tabController.showPanel(true);
        }
    }

    /** The reload button; it stops a page that is still loading. */
    public final void onMainButtonClick() {
        // Without a current tab the button does nothing; otherwise the tab's loading field picks
        // between the two actions.
        if (webView == null) {
            return;
        }
        if (webView.loading) {
            webView.setLoading(false);
        } else {
            webView.reload();
        }
    }

    /** The back button: the previous page, or the tab's opener once its history is used up. */
    public final void onAltButtonClick() {
        if (webView == null) {
            finish();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else if (AlbumRegistry.size() > 1) {
            closeTab(webView);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The order matters: an open find bar closes first, then a focused address bar, and only
        // then does back navigate.
        if (findBar.getVisibility() == View.VISIBLE) {
            closeFindBar();
        } else if (urlInput.hasFocus()) {
            closeInput();
        } else {
            onAltButtonClick();
        }
    }

    private void closeFindBar() {
        findBar.setVisibility(View.GONE);
        // Setting empty text fires the find watcher, which searches for an empty string before
        // clearMatches runs.
        findInput.setText("");
        if (webView != null) {
            webView.clearMatches();
        }
        BrowserUtils.hideKeyboard(this, findInput);
    }

    /** While the address is edited the history suggestions and the clear button show. */
    public final void onUrlBarFocused() {
        clearButton.setVisibility(View.VISIBLE);
        mainButton.setVisibility(View.GONE);
        BrowserDao dao = new BrowserDao(this);
        // Opened with false here and in showBookmarks, which only read; addBookmark, which writes,
        // passes true.
        dao.open(false);
        List<BrowserRecord> records = dao.getHistory();
        dao.close();
        List<String> urls = new ArrayList<>();
        // History is listed backwards, so records [a, b, c] give the suggestions c, b, a, and
        // position 0 is the last record.
        for (int i = records.size() - 1; i >= 0; i--) {
            urls.add(records.get(i).url);
        }
        urlInput.setAdapter(recordAdapter(android.R.layout.simple_dropdown_item_1line, urls));
        urlInput.setOnItemClickListener(new HistoryItemClickListener(this, records, 0));
    }

    /** Rows of urls; HistoryItemClickListener reads the tapped URL back from R.id.record_item_time. */
    private ArrayAdapter<String> recordAdapter(int layout, List<String> urls) {
        return new ArrayAdapter<String>(this, layout, urls) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setId(R.id.record_item_time);
                return row;
            }
        };
    }

    /** The menu's "Add bookmark": the open page, with its JavaScript and dark-mode settings. */
    public final void addBookmark() {
        // No bookmark is added without a current tab that has a URL; an empty title falls back to
        // the URL.
        if (webView == null || TextUtils.isEmpty(webView.getUrl())) {
            return;
        }
        String url = webView.getUrl();
        String title = TextUtils.isEmpty(webView.getTitle()) ? url : webView.getTitle();
        BrowserDao dao = new BrowserDao(this);
        dao.open(true);
        dao.addBookmark(new BrowserRecord(title, url, -1, 2, webView.javaScript, webView.colorMode, 0));
        dao.close();
        Toast.makeText(this, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
    }

    /** The menu's bookmarks list, in the order BrowserDao gives; a tap loads one in this tab. */
    public final void showBookmarks() {
        BrowserDao dao = new BrowserDao(this);
        dao.open(false);
        List<BrowserRecord> records = dao.getBookmarks();
        dao.close();
        List<String> urls = new ArrayList<>();
        // Unlike the history suggestions, these rows keep BrowserDao's order, so position i
        // matches records.get(i).
        for (BrowserRecord record : records) {
            urls.add(record.url);
        }
        ListView list = new ListView(this);
        list.setAdapter(recordAdapter(android.R.layout.simple_list_item_1, urls));
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.menu_bookmark).setView(list).create();
        HistoryItemClickListener open = new HistoryItemClickListener(this, records, 0);
        // The dialog is dismissed before the shared listener handles the row.
        list.setOnItemClickListener((parent, row, position, id) -> {
            dialog.dismiss();
            open.onItemClick(parent, row, position, id);
        });
        dialog.show();
    }

    /**
     * Puts the reload button back in the slot the clear button used.
     */
    public final void onUrlBarUnfocused() {
        clearButton.setVisibility(View.GONE);
        mainButton.setVisibility(View.VISIBLE);
    }

    /** Leaves the address bar without loading: the keyboard closes and the title shows again. */
    public final void closeInput() {
        BrowserUtils.hideKeyboard(this, urlInput);
        urlInput.clearFocus();
        // Moving focus to the container takes it from the address bar; clearFocus alone can hand
        // focus back to the first focusable view.
        albumContainer.requestFocus();
    }

    /**
     * Reports from background tabs are ignored. At 100 the bar becomes INVISIBLE rather than GONE,
     * so it keeps its space and the layout does not shift; at 40 it shows, 40 percent filled.
     * While the address is being edited the text is left alone; otherwise it shows the title, or
     * the URL when the title is empty.
     */
    public final void onPageProgress(BrowserWebView page, int progress) {
        if (page != webView) {
            return;
        }
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.INVISIBLE);
        if (!urlInput.hasFocus()) {
            String title = page.getTitle();
            urlInput.setText(TextUtils.isEmpty(title) ? page.getUrl() : title);
        }
    }

    /** A long press on a link or image offers the link actions of PageActionItemListener. */
    private boolean onPageLongClick(BrowserWebView page) {
        WebView.HitTestResult result = page.getHitTestResult();
        String url = result.getExtra();
        int type = result.getType();
        // Only link, image-link and image hits that carry a URL open the menu; returning false
        // lets the WebView handle any other long press as usual.
        if (url == null || (type != WebView.HitTestResult.SRC_ANCHOR_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                && type != WebView.HitTestResult.IMAGE_TYPE)) {
            return false;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.libbrs_menu_link)));
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(url).setView(list).create();
        list.setOnItemClickListener(new PageActionItemListener(this, dialog, url, page.getTitle()));
        dialog.show();
        return true;
    }

    /** The last link action: a launcher shortcut to the link. */
    public final void onLinkAction(String title, String url) {
        // The shortcut label is the title, or the URL when the title is empty.
        BrowserUtils.createShortcut(this, TextUtils.isEmpty(title) ? url : title, url);
    }

    /**
     * Does nothing without a current tab. Otherwise it offers three profiles in a fixed order:
     * trusted, standard, protected. The listener gets the dialog and the current tab's URL, title
     * and incognito flag.
     */
    private void showProfileChooser() {
        if (webView == null) {
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.libbrs_setting_title_profiles_trusted),
                getString(R.string.libbrs_setting_title_profiles_standard),
                getString(R.string.libbrs_setting_title_profiles_protected)}));
        AlertDialog dialog = new AlertDialog.Builder(this).setView(list).create();
        list.setOnItemClickListener(new ProfileChoiceListener(this, dialog, webView.getUrl(), webView.getTitle(), webView.incognito));
        dialog.show();
    }

    /** Puts the chosen profile's settings on every tab and loads url again in the current one. */
    public final void applyProfile(String url, String title, boolean isPrivate) {
        // Every registered tab re-reads its settings first, whatever happens below.
        for (int i = 0; i < AlbumRegistry.size(); i++) {
            ((BrowserWebView) AlbumRegistry.get(i)).applySettings();
        }
        // When no tab is current, or isPrivate differs from the current tab's incognito flag, a
        // new tab of that kind opens in front. Otherwise the current tab loads url again, and an
        // empty url leaves it as it is.
        if (webView == null || webView.incognito != isPrivate) {
            openTab(title, url, true, isPrivate, "");
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Remembers the open tabs, for the restart that the settings ask for. */
    public final void saveState() {
        // Incognito tabs and tabs without a URL are left out. Every URL ends with a newline, so
        // two tabs a and b are stored as "a\nb\n", which onCreate splits back into a and b.
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < AlbumRegistry.size(); i++) {
            BrowserWebView tab = (BrowserWebView) AlbumRegistry.get(i);
            if (!tab.incognito && tab.getUrl() != null) {
                urls.append(tab.getUrl()).append('\n');
            }
        }
        preferences.edit().putString("saved_tabs", urls.toString()).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tabs are saved before the restart dialog shows, so a restart can bring them back.
        if (preferences.getBoolean("restart_changed", false)) {
            saveState();
            BrowserUtils.showRestartDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        // A recreated screen (rotation, restart) opens the same tabs again.
        if (!isFinishing()) {
            // saveState runs before the tabs are destroyed below, since it reads their URLs.
            saveState();
            preferences.edit().putBoolean("restore_on_restart", true).apply();
        }
        // Tabs are destroyed from the end while the registry lock is held, then the list is
        // emptied, so the next onCreate finds size 0 and opens restored tabs or the home page.
        synchronized (AlbumRegistry.class) {
            for (int i = AlbumRegistry.size() - 1; i >= 0; i--) {
                ((BrowserWebView) AlbumRegistry.get(i)).destroy();
            }
            AlbumRegistry.albums.clear();
        }
        super.onDestroy();
    }
}
