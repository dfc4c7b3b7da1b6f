/*
 * Supplies the file-analyzer viewer's callbacks. It provides the native ad config and theme,
 * limits ads to non-pro users, binds ads into the list, and fills the ad slot's placeholder and
 * custom item. It logs ad impressions to Firebase Analytics only for networks other than AdMob or
 * Google. Many lifecycle hooks are empty.
 */
package appinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.pro.ProActivity;

import ads.AdConfigs;

import app.analytics.AnalyticsHeartbeat;
import app.analytics.AnalyticsHolder;
import app.billing.ProManager;
import app.files.BillingConstants;
import app.filemanager.util.FeatureFlags;
import app.support.SupportUtils;

import analyzer.ViewerState;
import preview.Presenter;

import androidx.core.content.ContextCompat;

import player.controls.ClickHandler;

import recycler.AdRecyclerBinder;

import adcore.AdConfig;
import adcore.AdData;

import java.util.HashMap;

public final class NativeFileAdConfig implements ViewerState.ViewerCallbacks {
    /**
     * The context is used only to load the placeholder drawable.
     */
    public final Context context;
    public final SupportUtils helper;

    public NativeFileAdConfig(Context context) {
        this.context = context;
        this.helper = new SupportUtils();
    }

    @Override
    public final AdConfig getAdHolder() {
        HashMap providerTypes = AdConfigs.providerTypes;
        String[] ids = BillingConstants.ids;
        return AdConfigs.getNativeConfig(R.string.admob_id_native_file_analyze, "NativeFileAna");
    }

    @Override
    public final int getTheme() {
        return R.style.DocumentsTheme_Analyzer;
    }

    @Override
    public final void onAttach(Context context) {
        // Passes "smartKeep" to the pro screen launcher along with the given context.
        ProActivity.Launcher.start(context, "smartKeep");
    }

    @Override
    public final void bindList(RecyclerView rv) {
        AdRecyclerBinder.bind(FileApp.appContext, rv);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final boolean canShowAds() {
        // Ads may show only to users without pro.
        return !ProManager.INSTANCE.isProUser();
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroyView() {
    }

    @Override
    public final void bindAd(AdData adData) {
        adData.toString();
        // The network name is lowercased so the match ignores case: "AdMob Network" becomes "admob
        // network" and counts as AdMob, so nothing is logged for it.
        String source = adData.networkName.toLowerCase();
        boolean isAdmob = source.contains("admob") || source.contains("google");
        // Only non-AdMob sources are logged here
        if (!isAdmob) {
            adData.toString();
            AnalyticsHolder holder = AnalyticsHeartbeat.holder;
            FirebaseAnalytics analytics = holder.analytics;
            // The bundle carries platform, source, format, unit name, currency and revenue value
            // as ad_impression parameters.
            Bundle bundle = new Bundle();
            bundle.putString("ad_platform", adData.platform);
            bundle.putString("ad_source", adData.networkName);
            bundle.putString("ad_format", adData.adFormat);
            bundle.putString("ad_unit_name", adData.adUnitId);
            bundle.putString("currency", adData.currency);
            bundle.putDouble("value", adData.revenue);
            analytics.logEvent("ad_impression", bundle);
        }
    }

    @Override
    public final boolean isLoading() {
        // True only when the base feature flag is on and the user is not pro.
        return FeatureFlags.baseEnabled && !ProManager.INSTANCE.isProUser();
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void clearState() {
    }

    @Override
    public final Drawable getPlaceholder() {
        Context context = this.context;
        return ContextCompat.getDrawable(context, R.drawable.ic_pro);
    }

    @Override
    public final void attachContainer(FrameLayout container) {
        // Inflates the custom item straight into the container, then sets a click handler, built
        // with that same container, on its custom_view.
        LayoutInflater.from(container.getContext()).inflate(R.layout.storage_ana_custom_item, container);
        container.findViewById(R.id.custom_view).setOnClickListener(new ClickHandler(container, 13));
    }

    @Override
    public final void showEmpty() {
    }

    @Override
    public final void hideEmpty() {
    }

    @Override
    public final void detachContainer(FrameLayout container) {
    }

    @Override
    public final void refreshMenu() {
    }

    @Override
    public final Presenter getPreviewer() {
        // Returns the one SupportUtils created in the constructor as the previewer.
        return this.helper;
    }
}
