/*
 * Builds the tab panel and the page mode menu as plain dialogs on the activity. showPanel always
 * dismisses the dialog stored in activity.tabDialog before building a new one from AlbumRegistry,
 * one row per page. setMode rewrites a tab's WebView settings and reloads it. The BrowserMenuHost
 * created here points back at this controller, so menu actions can reopen or close the panel.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvonor.browser.activity.BrowserActivity;
import com.zenvevan.file.manager.R;

import app.dialogs.AlbumPage;
import app.dialogs.AlbumRegistry;
import app.web.BrowserWebView;
import browser.FaviconDatabase;
import player.controls.ActionClickListener2;
import player.controls.DispatchingClickListener;
import web.TabItem;

/**
 * Shows the browser's tab panel (one row per open tab: select it, or close it with the cross) and
 * the page mode menu, and switches a tab between mobile, desktop and text-only modes.
 */
public final class BrowserTabController {
    public final BrowserActivity activity;
    public final Context context;
    public final BrowserMenuHost owner;

    public BrowserTabController(BrowserActivity activity) {
        this.activity = activity;
        this.context = activity;
        // The host is built with this controller, so the two reference each other from
        // construction on.
        this.owner = new BrowserMenuHost(activity, this);
    }

    /** Mode 0 is the mobile page, 1 the desktop page, 2 text only (images not loaded). */
    public void setMode(BrowserWebView tab, int mode) {
        // A null tab is ignored, so callers may pass the current tab without checking it.
        if (tab == null) {
            return;
        }
        // setUserAgentString(null) restores the WebView's default agent, so only mode 1 sends the
        // desktop agent. Any mode other than 1 and 2, for example 3, behaves like mode 0: default
        // agent, no wide viewport, images on.
        tab.getSettings().setUserAgentString(mode == 1
                ? "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36"
                : null);
        tab.getSettings().setUseWideViewPort(mode == 1);
        tab.getSettings().setLoadWithOverviewMode(mode == 1);
        // Only mode 2 turns automatic image loading off; modes 0 and 1 turn it back on.
        tab.getSettings().setLoadsImagesAutomatically(mode != 2);
        // The new settings apply to the next load, hence the reload; a page still loading
        // restarts.
        tab.reload();
    }

    public void showPanel(boolean show) {
        // Any open panel is dismissed first, so at most one exists and showPanel(false) simply
        // closes it.
        if (activity.tabDialog != null) {
            activity.tabDialog.dismiss();
            activity.tabDialog = null;
        }
        if (!show) {
            return;
        }
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView newTab = new TextView(context);
        newTab.setText("+");
        newTab.setTextSize(24);
        newTab.setGravity(Gravity.CENTER);
        newTab.setOnClickListener(new ActionClickListener2(this, 2));
        panel.addView(newTab);
        // Rows follow the registry's order, one per registered page.
        for (int i = 0; i < AlbumRegistry.size(); i++) {
            panel.addView(tabRow(AlbumRegistry.get(i)));
        }
        // Stored on the activity so the next showPanel call can dismiss it.
        activity.tabDialog = new AlertDialog.Builder(context).setView(panel).show();
    }

    private View tabRow(AlbumPage page) {
        // Every page in AlbumRegistry must be a BrowserWebView, otherwise this cast throws
        // ClassCastException.
        BrowserWebView tab = (BrowserWebView) page;
        TabItem item = new TabItem(activity, tab);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Padding and the 48 by 48 icon size are raw pixels, not density-scaled.
        row.setPadding(24, 16, 24, 16);
        ImageView icon = new ImageView(context);
        // The id lets showFavicon find this ImageView inside row; the tab icon drawable is the
        // fallback.
        icon.setId(android.R.id.icon);
        row.addView(icon, new LinearLayout.LayoutParams(48, 48));
        FaviconDatabase.showFavicon(context, row, tab.getUrl(), android.R.id.icon, R.drawable.libbrs_browser_icon_tab);
        TextView title = new TextView(context);
        // Falls back to the URL when the page title is null or empty.
        title.setText(tab.getTitle() == null || tab.getTitle().isEmpty() ? tab.getUrl() : tab.getTitle());
        title.setSingleLine(true);
        title.setPadding(16, 0, 16, 0);
        // Marks the current tab's row by comparing references with currentAlbum.
        title.setSelected(page == activity.currentAlbum);
        title.setOnClickListener(new ActionClickListener2(item, 3));
        row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("\u2715");
        close.setPadding(16, 0, 16, 0);
        close.setOnClickListener(new DispatchingClickListener(item, 3));
        row.addView(close);
        return row;
    }

    /** The page mode menu for the current tab; ItemClickListener kind 1 applies the choice. */
    public void showMenu() {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.libbrs_menu_modes)));
        // create() rather than show(), so the dialog object can be handed to the item listener
        // before it appears.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(list).create();
        list.setOnItemClickListener(new ItemClickListener(owner, dialog, 1));
        dialog.show();
    }
}
