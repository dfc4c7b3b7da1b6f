/*
 * Holds the general details of one app in public fields and shows them in a fragment that is
 * created once and then cached. The fragment's populate method reads those fields through its tab
 * reference and writes them into the inflated layout. It does this in order: first the optional
 * technology tags, then a fixed sequence of detail rows, then the icon. Filling needs both a root
 * view and a tab. onCreateView skips populate while tab is null, and populate returns early while
 * rootView is null, so populate can be called again once both exist.
 */
package appinfo.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.TextHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.ui.listeners.MultiActionClickListener;
import appinfo.AppInfoUriProvider;
import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.zenvevan.file.manager.R;
import theme.ColorUtils;

public final class GeneralInfoTab implements InfoTab {

    /**
     * String fields start as "" rather than null, so a detail row whose field was never assigned
     * shows empty text.
     */
    public String appName = "";
    public String packageName = "";
    public String processName = "";
    public String versionName = "";
    public long versionCode;
    public String appSource = "";
    public String targetVersion = "";
    /**
     * Zero here means the target SDK row is left out; the targetVersion row is added regardless.
     */
    public int targetSdk;
    public String minVersion = "";
    /**
     * Zero here means the min SDK row is left out, in the same way as targetSdk.
     */
    public int minSdk;
    public String apkPath = "";
    public String dataPath = "";
    public String installLocation = "";
    public String apkSize = "";
    public String firstInstall = "";
    public String lastUpdate = "";
    public String installer = "";
    public String uid = "";
    public Drawable icon;
    public boolean isSystemApp;
    public String nativeLib = "";
    public boolean usesKotlin = false;
    public boolean usesFlutter = false;
    public boolean usesUnity = false;
    public boolean usesUnreal = false;
    public boolean usesReactNative = false;
    /**
     * An empty or null value hides the Gradle tag, and its title is built from this text.
     */
    public String gradleVersion = "";

    /**
     * Cached by createFragment, so every call after the first returns this same instance.
     */
    public GeneralInfoFragment fragment;

    @Override
    public final Fragment createFragment() {
        if (fragment == null) {
            fragment = new GeneralInfoFragment();
        }
        return fragment;
    }

    @Override
    public final String getName() {
        return AppInfoGlobals.appContext.getString(R.string.appi_general);
    }

    /**
     * Renders a GeneralInfoTab; it needs its tab field set before populate can fill anything.
     */
    public static class GeneralInfoFragment extends Fragment {

        public View rootView;
        public GeneralInfoTab tab;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // The root is inflated without attaching it to the container, and the next line casts
            // it to ScrollView. The layout's root element must therefore be a ScrollView, or the
            // cast throws.
            rootView = inflater.inflate(R.layout.appi_appinfo_general, container, false);
            ColorUtils.styleScrollView((ScrollView) rootView,
                    ((AppInfoUriProvider) AppInfoGlobals.config).helper);
            // Without a tab only the empty styled layout is returned; populate can be called later
            // once tab is assigned.
            if (tab == null) {
                return rootView;
            }
            populate();
            return rootView;
        }

        public final void populate() {
            if (rootView == null) {
                return;
            }

            GeneralInfoTab t = tab;
            LinearLayout generalLayout = rootView.findViewById(R.id.content);

            // Counts the tags actually made visible, so the whole tags container can be hidden
            // when there are none.
            int tagsShown = 0;

            // Each tag row is shown or hidden by the same boolean that decides whether the counter
            // is incremented just below.
            bindTagRow(R.string.appi_flutter_used, R.string.appi_flutter_summary,
                    generalLayout.findViewById(R.id.tag_flutter), t.usesFlutter);
            if (t.usesFlutter)
                tagsShown++;

            bindTagRow(R.string.appi_react_native_used, R.string.appi_react_native_summary,
                    generalLayout.findViewById(R.id.tag_react_native), t.usesReactNative);
            if (t.usesReactNative)
                tagsShown++;

            bindTagRow(R.string.appi_kotlin_used, R.string.appi_kotlin_summary,
                    generalLayout.findViewById(R.id.tag_kotlin), t.usesKotlin);
            if (t.usesKotlin)
                tagsShown++;

            bindTagRow(R.string.appi_unity_used, R.string.appi_unity_summary,
                    generalLayout.findViewById(R.id.tag_unity), t.usesUnity);
            if (t.usesUnity)
                tagsShown++;

            bindTagRow(R.string.appi_unreal_engine_used, R.string.appi_unreal_engine_summary,
                    generalLayout.findViewById(R.id.tag_unreal_engine), t.usesUnreal);
            if (t.usesUnreal)
                tagsShown++;

            View gradleView = generalLayout.findViewById(R.id.tag_gradle);
            boolean hasGradle = !TextUtils.isEmpty(t.gradleVersion);
            // For a gradleVersion of "8.1.0" the title becomes "Android Gradle Plugin 8.1.0". Both
            // the title and the summary are built even when the tag ends up hidden.
            String gradleTitle = "Android Gradle Plugin " + t.gradleVersion;
            String gradleSummary = gradleView.getContext().getString(R.string.appi_gradle_summary);
            // Mirrors bindTagRow but uses a literal title, so a hidden Gradle row gets no click
            // listener.
            if (!hasGradle) {
                gradleView.setVisibility(View.GONE);
            } else {
                gradleView.setVisibility(View.VISIBLE);
                gradleView.setOnClickListener(new MultiActionClickListener(gradleView, gradleTitle, gradleSummary, 4));
            }
            if (hasGradle)
                tagsShown++;

            // Only ever hides the container; nothing in populate sets it back to visible.
            if (tagsShown == 0) {
                generalLayout.findViewById(R.id.tags_container).setVisibility(View.GONE);
            }

            // Rows are inflated with the content layout's own context and added after whatever the
            // layout already holds.
            LayoutInflater inflater = LayoutInflater.from(generalLayout.getContext());

            // Each call passes a label resource, a value and a description resource to
            // TextHelper.addDetailRow. The order of these calls is the order the rows appear in.
            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_application_name_str, t.appName,
                    R.string.appi_application_name_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_package_name, t.packageName,
                    R.string.appi_package_name_description);

            // String.valueOf turns the boolean into the text "true" or "false".
            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_system_application,
                    String.valueOf(t.isSystemApp),
                    R.string.appi_system_application_description);

            // versionCode is a long, so it is converted with String.valueOf before display.
            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_version_code, String.valueOf(t.versionCode),
                    R.string.appi_version_code_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_version_name, t.versionName,
                    R.string.appi_version_name_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_apk_size, t.apkSize,
                    R.string.appi_apk_size_description);

            // A targetSdk of 0 is treated as unknown, so no row is added, whereas the
            // targetVersion row below is always added.
            if (t.targetSdk != 0) {
                TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_target_sdk,
                        String.valueOf(t.targetSdk),
                        R.string.appi_target_sdk_description);
            }

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_target_version,
                    t.targetVersion,
                    R.string.appi_target_version_description);

            // Same rule as targetSdk: a minSdk of 0 omits its row, and the minVersion row follows
            // unconditionally.
            if (t.minSdk != 0) {
                TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_min_sdk,
                        String.valueOf(t.minSdk),
                        R.string.appi_min_sdk_description);
            }

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_min_version,
                    t.minVersion,
                    R.string.appi_min_version_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_native_lib,
                    t.nativeLib,
                    R.string.appi_native_lib_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_process_name,
                    t.processName,
                    R.string.appi_process_name_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_first_install, t.firstInstall,
                    R.string.appi_first_install_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_last_update, t.lastUpdate,
                    R.string.appi_last_update_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_app_source, t.appSource,
                    R.string.appi_app_source_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_app_installer, t.installer,
                    R.string.appi_app_installer_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_uid, t.uid,
                    R.string.appi_uid_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_apk_path, t.apkPath,
                    R.string.appi_apk_path_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_data_path, t.dataPath,
                    R.string.appi_data_path_description);

            TextHelper.addDetailRow(inflater, generalLayout, R.string.appi_install_loc, t.installLocation,
                    R.string.appi_install_loc_description);

            ((ImageView) rootView.findViewById(R.id.icon)).setImageDrawable(tab.icon);
        }
    }

    /**
     * Both strings are resolved before the visibility check. A hidden row gets no click listener,
     * and a visible one gets a listener carrying its title and summary.
     */
    public static void bindTagRow(int titleRes, int summaryRes, View row, boolean visible) {
        String title = row.getContext().getString(titleRes);
        String summary = row.getContext().getString(summaryRes);
        if (!visible) {
            row.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            row.setOnClickListener(new MultiActionClickListener(row, title, summary, 4));
        }
    }
}
