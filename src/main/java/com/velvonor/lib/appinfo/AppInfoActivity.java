/*
 * Shows an installed package's details as swipeable tabs. onCreate reads the package name, picks
 * the save handler and loads a TabHolder on a new thread. The result is posted back to the main
 * thread, where a missing package closes the screen and otherwise DispatchRunnable in mode 15
 * takes the loaded tabs. TabPagerAdapter reads the tabs field to make one fragment per page, and
 * bindTab hands each fragment its model. The menu actions need generalInfo for their file names
 * and paths.
 */
package com.velvonor.lib.appinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenvevan.file.manager.R;

import app.scheduler.DispatchRunnable;
import appinfo.AppInfoUriProvider;
import callbacks.IconCallback;
import appinfo.ui.ActivitiesTab;
import appinfo.ui.CertificateSection;
import appinfo.ui.FeatureSection;
import appinfo.ui.GeneralInfoTab;
import appinfo.ui.InfoTab;
import appinfo.ui.NativeLibsTab;
import appinfo.ui.PermissionSection;
import appinfo.ui.PermissionsTab2;
import appinfo.ui.ProviderSection;
import appinfo.ui.ReceiversTab;
import holder.TabHolder;
import ads.AdView2;

/**
 * The app-info screen: one page per tab of an installed package (general, components, permissions,
 * features, certificate, native libraries), with APK and icon export and the manifest viewer.
 */
public class AppInfoActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;
    /** Kept for the loader's post; not read otherwise. */
    public static int state;

    /**
     * While null, the adapter reports no pages.
     */
    public TabHolder tabs;
    /**
     * While null, the export, share and manifest menu items fall through to the default handling.
     */
    public GeneralInfoTab generalInfo;
    public ViewPager viewPager;
    public FragmentPagerAdapter pagerAdapter;
    /** Slot to show once the tabs are loaded; -1 for none. */
    public int pendingPage = -1;
    public AppInfoActions actions;
    /**
     * hideAd destroys the ad and sets this to null, so a later onDestroy does not destroy it
     * again.
     */
    public AdView2 nativeAd;
    public String packageName;

    /** Opens the app info of packageName on the tab of slot page (-1 for the first). */
    public static void start(Context context, int page, String packageName) {
        Intent intent = new Intent(context, AppInfoActivity.class);
        intent.putExtra("package_name", packageName);
        intent.putExtra("page", page);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the views are built with this theme and its action bar.
        setTheme(R.style.DocumentsTheme_ActionBar_AppInfo);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appi_activity_appinfo);
        packageName = getIntent().getStringExtra("package_name");
        // Without a package name there is nothing to show, so the screen closes at once.
        if (TextUtils.isEmpty(packageName)) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The document picker must be registered while the activity is being created.
        actions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new AppInfoShareHandler(this, this)
                : ((AppInfoUriProvider) AppInfoGlobals.config).saver;
        viewPager = findViewById(R.id.view_pager);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // Created here but not attached; with tabs still null it would report zero pages.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        int page = getIntent().getIntExtra("page", -1);
        Handler handler = new Handler(Looper.getMainLooper());
        // TabHolder.load runs off the main thread; handler.post brings the result back, because
        // only the main thread may touch views.
        new Thread(() -> {
            TabHolder loaded = TabHolder.load(this, packageName);
            handler.post(() -> {
                // A null result means the package could not be loaded, so the screen closes.
                if (loaded == null) {
                    finish();
                    return;
                }
                // A requested slot is turned into a position by positionOf on the loaded tabs; -1
                // stays -1, meaning no page is chosen.
                pendingPage = page < 0 ? -1 : loaded.positionOf(page);
                new DispatchRunnable(15, this, loaded).run();
            });
        }).start();
    }

    /** Removes the ad and its slot. */
    public void hideAd() {
        // On a second call nativeAd is already null, so only the container is cleared again.
        View container = findViewById(R.id.ad_container);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
            container.setVisibility(View.GONE);
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.appi_menu_appinfo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The Up arrow acts as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (generalInfo == null) {
            return super.onOptionsItemSelected(item);
        }
        // File names join the app name and version with an underscore; for example, Notes and 2.1
        // give Notes_2.1.apk and Notes_2.1.png.
        String baseName = generalInfo.appName + "_" + generalInfo.versionName;
        if (id == R.id.action_export_apk) {
            // The progress dialog is shown before the export starts, and ExportProgressListener
            // receives it along with the file name.
            ExportProgressDialog dialog = new ExportProgressDialog();
            dialog.show(getSupportFragmentManager(), "export");
            String fileName = baseName + ".apk";
            actions.exportReport(generalInfo.apkPath, fileName, new ExportProgressListener(this, dialog, fileName));
            return true;
        }
        if (id == R.id.menu_save) {
            // The icon goes through the same save flow as the APK: the picker, or the export folder.
            String fileName = baseName + ".png";
            actions.exportIcon(generalInfo.icon, new IconCallback() {
                @Override
                public void onSaved() {
                    // Success is reported through actions with the same file name used for the
                    // save; failure shows a short toast.
                    actions.onAppInfoSaved(AppInfoActivity.this, fileName);
                }

                @Override
                public void onFailed() {
                    Toast.makeText(AppInfoActivity.this, R.string.appi_failed, Toast.LENGTH_SHORT).show();
                }
            }, fileName);
            return true;
        }
        if (id == R.id.action_share_apk) {
            AppInfoShareHandler.shareApk(this, generalInfo.apkPath);
            return true;
        }
        if (id == R.id.action_manifest) {
            // ManifestActivity gets only the package name, under the same extra key this screen
            // reads.
            startActivity(new Intent(this, ManifestActivity.class).putExtra("package_name", packageName));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /** Hands each tab's model to the fragment that shows it. */
    static void bindTab(Fragment fragment, InfoTab tab) {
        if (fragment instanceof GeneralInfoTab.GeneralInfoFragment) {
            ((GeneralInfoTab.GeneralInfoFragment) fragment).tab = (GeneralInfoTab) tab;
        } else if (fragment instanceof PermissionsTab2.PermissionsFragment) {
            ((PermissionsTab2.PermissionsFragment) fragment).tab = (PermissionsTab2) tab;
        } else if (fragment instanceof PermissionSection.PermissionFragment) {
            ((PermissionSection.PermissionFragment) fragment).page = (PermissionSection) tab;
        } else if (fragment instanceof ProviderSection.ProviderFragment) {
            ((ProviderSection.ProviderFragment) fragment).page = (ProviderSection) tab;
        } else if (fragment instanceof FeatureSection.FeatureFragment) {
            ((FeatureSection.FeatureFragment) fragment).page = (FeatureSection) tab;
        } else if (fragment instanceof CertificateSection.CertificateFragment) {
            ((CertificateSection.CertificateFragment) fragment).page = (CertificateSection) tab;
        } else if (fragment instanceof ActivitiesTab.ActivitiesFragment) {
            ((ActivitiesTab.ActivitiesFragment) fragment).holder = (ActivitiesTab) tab;
        } else if (fragment instanceof ReceiversTab.ReceiversFragment) {
            ((ReceiversTab.ReceiversFragment) fragment).holder = (ReceiversTab) tab;
        } else if (fragment instanceof NativeLibsTab.NativeLibsFragment) {
            ((NativeLibsTab.NativeLibsFragment) fragment).bindData((NativeLibsTab) tab);
        }
    }

    /** One page per loaded tab. */
    final class TabPagerAdapter extends FragmentPagerAdapter {
        TabPagerAdapter(FragmentManager manager) {
            // With this behaviour only the page on screen is resumed; the other pages stay
            // started.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The fragment is made by its tab and bound to it before the pager receives it.
            InfoTab tab = tabs.pages.get(position);
            Fragment fragment = tab.createFragment();
            bindTab(fragment, tab);
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero until tabs is set, so before then the pager asks for no pages and no titles.
            return tabs == null ? 0 : tabs.pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.pages.get(position).getName();
        }
    }

    /** Progress dialog of an APK export; cancelling it stops the copy. */
    public static class ExportProgressDialog extends DialogFragment {
        /**
         * Becomes true when the cancel button is tapped.
         */
        public boolean cancelled;
        /**
         * Read only when the dialog is built; changing it later does not update a dialog already
         * open.
         */
        public String message = "";

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setMessage(message)
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancelled = true)
                    .create();
        }
    }

    /** Remembers whether a dialog was closed through its button rather than dismissed. */
    public static class DialogState {
        public boolean clicked;
    }
}
