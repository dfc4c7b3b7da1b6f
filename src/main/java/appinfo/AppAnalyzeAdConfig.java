/*
 * Supplies the app-analyzer screen's callbacks. It styles the activity window, builds the native
 * ad config, allows ads only for non-pro users, and on start logs an analytics event and records
 * when the screen was shown. Most of the lifecycle and progress hooks are empty.
 */
package appinfo;

import androidx.appcompat.app.AppCompatActivity;
import com.velvonor.module.app_analyzer.ui.AppsAnalyzeActivity;
import com.zenvevan.file.manager.R;

import ads.AdConfigs;

import analyzer2.AnalyzeController;

import app.analytics.AnalyticsHeartbeat;
import app.base.BaseActivity;
import app.billing.ProManager;
import app.prefs.Prefs;
import app.support.SupportUtils;

import adcore.AdConfig;

public final class AppAnalyzeAdConfig implements AnalyzeController.Callback {
    /**
     * A single SupportUtils instance; createAdapter returns this same object on every call instead
     * of building a new one.
     */
    public final SupportUtils helper = new SupportUtils();

    @Override
    public final void attach(AppCompatActivity activity) {
        BaseActivity.applyStatusBarDefaults(activity);
        BaseActivity.applyToolbarElevation(activity);
        BaseActivity.applyLightStatusIcons(activity);
    }

    @Override
    public final AdConfig createDataHolder() {
        return AdConfigs.getNativeConfig(R.string.admob_id_native_app_analyze, "NativeAppAna");
    }

    @Override
    public final boolean isReady() {
        // Ads count as ready only for users without the pro purchase.
        return !ProManager.INSTANCE.isProUser();
    }

    @Override
    public final SupportUtils createAdapter() {
        return this.helper;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void bindActivity(AppsAnalyzeActivity context) {
        // The analyzer screen gets the same window styling as the other app screens.
        attach(context);
    }

    @Override
    public final void release() {
    }

    @Override
    public final void start() {
        AnalyticsHeartbeat.logEvent(null, "appana_show");
        long currentTimeMillis = System.currentTimeMillis();
        // Saves the current time under last_appana_time; apply() writes asynchronously, so start()
        // does not wait on disk.
        Prefs.prefs.edit().putLong("last_appana_time", currentTimeMillis).apply();
    }

    @Override
    public final void onProgress() {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onStatus(String errorMsg) {
    }

    @Override
    public final void onCancel() {
    }
}
