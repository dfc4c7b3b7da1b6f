/*
 * Common setup for the app's activities. Before creation it applies the saved night mode, then
 * colors the status bar and sets system bar appearance through an insets controller chosen by SDK
 * level. It registers with ThemeManager so a theme change recreates the activity, and unregisters
 * in onDestroy. It also handles Back and the home arrow, and replaces the framework action mode
 * with actionModeController, a toolbar-based state that startSupportActionMode fills in; that
 * field must be assigned before an action mode starts.
 */
package app.base;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ActionBar;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.s0_2;

import actionmode.ActionModeState;
import actionmode.SelectionCallback;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.splash.SplashActivity;
import com.zenvevan.file.manager.ui.ToolbarActionModeContainer;
import com.zenvevan.file.manager.ui.dialog.ShowDialogActivity;

import compat.ResourceCompat;

import config.BuildFlags;

import app.files.BillingConstants;

import app.scheduler.CallbackDispatcher;

import insets.InsetsControllerApi20;
import insets.InsetsControllerApi23;
import insets.InsetsControllerApi26;
import insets.InsetsControllerApi30;

import listeners.MenuItemClickRelay;

import app.prefs.AppSettings;

import theme.ThemeListener;
import theme.ThemeManager;

import util.ActivityUtils;

import views.ToolbarAlphaListener;
import views.ToolbarAlphaUpdater;

import java.util.Objects;

public abstract class BaseActivity extends CompatActivity implements ThemeListener {
    public ActionModeState actionModeController;

    /**
     * The status bar color is black or white, chosen by s0_2.isNightMode, without the accent branch.
     */
    public static void applyStatusBarDefaults(AppCompatActivity activity) {
        applyStatusBar(activity, false, s0_2.isNightMode(activity) ? Color.BLACK : Color.WHITE);
    }

    /**
     * When BuildFlags.isSupported is false, statusBarColor is ignored, the
     * light_unsupport_statusbar_color resource is applied instead, and bar appearance is left
     * untouched. Otherwise statusBarColor is applied and a light status bar is requested in day
     * mode only. useAccentColor only chooses ActivityUtils.setStatusBarColor over setting the
     * window color directly.
     */
    public static void applyStatusBar(
            AppCompatActivity activity, boolean useAccentColor, int statusBarColor) {
        boolean isNightModeActive = s0_2.isNightMode(activity);
        Window window = activity.getWindow();
        // This is always the inverse of s0_2.isNightMode(activity).
        boolean lightStatusBar = !isNightModeActive;
        int unsupportedStatusBarColor = ResourceCompat.getColor(activity,
                R.color.light_unsupport_statusbar_color);
        if (!BuildFlags.isSupported) {
            if (useAccentColor) {
                ActivityUtils.setStatusBarColor(window, unsupportedStatusBarColor);
            } else {
                window.setStatusBarColor(unsupportedStatusBarColor);
            }
        } else {
            if (useAccentColor) {
                ActivityUtils.setStatusBarColor(window, statusBarColor);
            } else {
                window.setStatusBarColor(statusBarColor);
            }
            View decorView = window.getDecorView();
            // The controller matches the highest API band reached: 30 and up, 26 to 29, 23 to 25,
            // or older. For example, SDK 28 gets InsetsControllerApi26.
            int sdk = Build.VERSION.SDK_INT;
            (sdk >= 30 ? new InsetsControllerApi30(window)
                    : sdk >= 26 ? new InsetsControllerApi26(window, decorView)
                    : sdk >= 23 ? new InsetsControllerApi23(window, decorView)
                    : new InsetsControllerApi20(window, decorView)).setLightStatusBar(lightStatusBar);
        }
    }

    /**
     * Does nothing when the activity has no support action bar.
     */
    public static void applyToolbarElevation(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(activity.getResources()
                    .getDimensionPixelSize(R.dimen.toolbar_elevation));
        }
    }

    /**
     * Sets the navigation bar, not the status bar: light appearance in day mode, not light in
     * night mode, using the same SDK-based controller choice as applyStatusBar.
     */
    public static void applyLightStatusIcons(AppCompatActivity activity) {
        Window window = activity.getWindow();
        View decorView = activity.getWindow().getDecorView();
        int sdk = Build.VERSION.SDK_INT;
        (sdk >= 30 ? new InsetsControllerApi30(window)
                : sdk >= 26 ? new InsetsControllerApi26(window, decorView)
                : sdk >= 23 ? new InsetsControllerApi23(window, decorView)
                : new InsetsControllerApi20(window, decorView)).setLightNavigationBar(!s0_2.isNightMode(activity));
    }

    /**
     * Called through the ThemeManager registration made in onCreate. A finishing or destroyed
     * activity ignores the change rather than being recreated.
     */
    @Override
    public final void onThemeChanged() {
        if (!isFinishing() && !isDestroyed()) {
            recreate();
        }
    }

    public final void showBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /** Prepares the window's action bar for a plain content screen: a back arrow to leave it. */
    public final void setupToolbar() {
        showBackButton();
    }

    /**
     * Decided by type; ShowDialogActivity skips the navigation bar call in onCreate.
     */
    public boolean isNotDialogActivity() {
        return !(this instanceof ShowDialogActivity);
    }

    /**
     * Decided by type; SplashActivity skips the default status bar colors in onCreate.
     */
    public boolean isNotSplashActivity() {
        return !(this instanceof SplashActivity);
    }

    public final void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * While the toolbar action mode is active, Back only ends that mode and does not leave the
     * activity.
     */
    @Override
    public void onBackPressed() {
        ActionModeState state = actionModeController;
        boolean handled = false;
        if (state != null && state.active) {
            state.finish();
            handled = true;
        }
        if (handled) return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String[] entries = BillingConstants.ENTRIES;
        // Set before super.onCreate so the AppCompat delegate applies this night mode while the
        // activity is being created.
        AppCompatDelegate.setDefaultNightMode(AppSettings.getThemeStyle());
        super.onCreate(savedInstanceState);
        if (isNotSplashActivity()) {
            applyStatusBarDefaults(this);
        }
        applyToolbarElevation(this);
        if (isNotDialogActivity()) {
            applyLightStatusIcons(this);
        }
        ThemeManager manager = ThemeManager.INSTANCE;
        // The activity is added at most once. It locks the same list that onDestroy locks for
        // removal.
        synchronized (manager.listeners) {
            if (!manager.listeners.contains(this)) {
                manager.listeners.add(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager manager = ThemeManager.INSTANCE;
        synchronized (manager.listeners) {
            manager.listeners.remove(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home arrow, enabled by showBackButton, closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final ActionMode startActionMode(
            ActionMode.Callback callback) {
        // Both framework overloads throw, so every action mode has to go through
        // startSupportActionMode and actionModeController.
        throw new UnsupportedOperationException("you must call startSupportActionMode");
    }

    @Override
    public final ActionMode startActionMode(
            ActionMode.Callback callback, int type) {
        throw new UnsupportedOperationException("you must call startSupportActionMode");
    }

    @Override
    public final androidx.appcompat.view.ActionMode startSupportActionMode(
            androidx.appcompat.view.ActionMode.Callback callback) {
        // Throws NullPointerException when no controller has been assigned.
        Objects.requireNonNull(actionModeController);
        ActionModeState state = actionModeController;
        ActionModeState.Mode result;
        // Starting again while active returns the running mode and drops the new callback.
        if (state.active) {
            result = state.mode;
        } else {
            state.active = true;
            state.callback = callback;
            Menu menu = state.toolbar.getMenu();
            // The toolbar menu is cleared so onCreateActionMode builds its items from an empty
            // menu. That menu must contain menu_select_all, because findItem's result is used
            // directly below.
            menu.clear();
            state.callback.onCreateActionMode(state.mode, menu);
            ActionModeState.Mode mode = state.mode;
            state.callback.onPrepareActionMode(mode, menu);
            // the select-all entry is hidden while the mode starts, its visibility is kept
            state.selectAllVisible = (state.selectAllItem = menu.findItem(R.id.menu_select_all)).isVisible();
            state.selectAllItem.setVisible(false);
            // Toolbar item clicks are relayed to this callback for as long as the mode runs.
            state.toolbar.setOnMenuItemClickListener(new MenuItemClickRelay(10, state, callback));
            state.barContainer.setVisibility(View.VISIBLE);
            state.overlay.setVisibility(View.VISIBLE);
            ToolbarActionModeContainer container = state.actionModeContainer;
            SelectionCallback selectionCallback = new SelectionCallback(state);
            ToolbarActionModeContainer.ContainerActionMode containerMode;
            // The container toolbar runs its own nested mode driven by a SelectionCallback over
            // the same state. If that mode is already running, its existing mode is reused.
            if (container.active) {
                containerMode = container.mode;
            } else {
                container.active = true;
                container.callback = selectionCallback;
                Menu containerMenu = container.toolbar.getMenu();
                containerMenu.clear();
                ToolbarActionModeContainer.ContainerActionMode created = container.mode = container.new ContainerActionMode();
                container.callback.onCreateActionMode(created, containerMenu);
                container.callback.onPrepareActionMode(container.mode, containerMenu);
                container.toolbar.setOnMenuItemClickListener(new CallbackDispatcher(11, container, selectionCallback));
                // The container toolbar starts fully transparent and fades to opaque over 200 ms.
                container.toolbar.setAlpha(0.0F);
                container.toolbar.animate().alpha(1.0F).setListener(new ToolbarAlphaListener(container))
                        .setUpdateListener(new ToolbarAlphaUpdater(container, 1))
                        .setDuration(200L).start();
                containerMode = container.mode;
            }
            // Both modes are linked through the state; the caller receives the outer state.mode.
            state.containerMode = containerMode;
            result = state.mode;
        }
        return result;
    }
}
