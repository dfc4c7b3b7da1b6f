/*
 * Dispatches a view click to one of four behaviours chosen by kind, casting owner and payload to
 * the types that behaviour expects. Kind 0 cancels a dialog and reloads a page. Kind 1 hands the
 * click to ShareHelper. Kind 2 checks the new-download dialog's link and folder; when both pass,
 * it posts a NewDownload fragment result and dismisses the dialog. Any other kind renders an
 * app-analysis result into the analyze activity's details container as a pie chart plus one row
 * per group. All three fields are final, so one instance always performs the same action on the
 * same objects.
 */
package app.ui.listeners;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.github.mikephil.charting.charts.PieChart;
import com.velvonor.module.app_analyzer.ui.AppsAnalyzeActivity;
import com.zenvevan.file.manager.R;

import analysis.AnalysisInfo;
import analysis.GroupedApps;
import analysis.InstallLocationGroups;
import analysis.InstallerGroups;
import analysis.NativeAbiGroups;
import analysis.SdkGroups;
import analysis.SignatureInfo;
import items.AnalysisAdapterData;
import items.AppAnalysisResult;
import analysisview.ChartSelectionListener;
import analysisview.PercentRenderer;
import analyzer2.AnalyzeController;
import app.downloader.ui.CreateDownloadDialog;
import app.prefs.Prefs;
import app.ui.holder.NewDownloadBinding;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import chartutils.ChartUtils;
import theme.ColorUtils;
import graphics.TintUtils;
import pages.Reloadable;
import kotlin.jvm.internal.Intrinsics;
import app.share.ShareHelper;
import stats.AdStatistics;
import text.LocaleUtils;
import theme.ThemeAttrs;
import urls.ClipboardUrlValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Must be built with an owner and payload that match the kind; a mismatch shows up only at click
 * time, as a ClassCastException from the casts in onClick.
 */
public final class ActionClickListener2 implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0, 1 and 2 are handled explicitly, and every other value
     * falls through to the analysis-rendering branch.
     */
    public final int kind;
    /**
     * Typed as Object so one class can serve all kinds: kind 0 expects an AlertDialog, 1 a
     * ShareHelper, 2 a CreateDownloadDialog, and any other kind an
     * AppsAnalyzeActivity.AppsAdapter.
     */
    public final Object owner;
    /**
     * Kind 0 expects a Reloadable, 1 a View, 2 the Dialog to dismiss on success, and any other
     * kind an AppAnalysisResult.
     */
    public final Object payload;

    public ActionClickListener2(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                AlertDialog dialog = (AlertDialog) owner;
                Reloadable reloadable = (Reloadable) payload;
                // The dialog is cancelled before reload is called, so it is already closing when
                // the reload starts.
                dialog.cancel();
                reloadable.reload();
                return;
            }

            case 1:
                // Passes the stored ShareHelper and view together with the clicked view v; what
                // happens next is decided inside ShareHelper.handleClick.
                ShareHelper.handleClick(
                        ((ShareHelper) owner),
                        ((View) payload),
                        v
                );
                return;

            case 2: {
                CreateDownloadDialog dialog0 = ((CreateDownloadDialog) owner);
                Dialog target = ((Dialog) payload);

                // Kotlin runtime check that throws if the owning dialog is null, before any
                // binding is read.
                Intrinsics.checkNotNullParameter(dialog0, "this$0");

                // The binding is read from the dialog and null-checked again before every use
                // below; an unset binding throws an uninitialized-property exception rather than a
                // NullPointerException.
                NewDownloadBinding binding = dialog0.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // String.valueOf turns a null result from getText() into the text "null", so the
                // validator always receives a non-null string.
                String url = String.valueOf(binding.inputLink.getText());
                // An unsupported link stops here: the error is shown on the link field, focus
                // moves to it, and the dialog stays open.
                if (!ClipboardUrlValidator.isSupported(url)) {
                    // invalid url
                    binding = dialog0.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    binding.inputLink.setError(dialog0.getString(R.string.unsupported_url));
                    binding = dialog0.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    binding.inputLink.requestFocus();
                } else {
                    binding = dialog0.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    String path = String.valueOf(binding.inputPath.getText());
                    File folder = new File(path);
                    // The test is File.exists(), which is true for any existing file system entry
                    // at that path; when it fails, only the path field gets an error.
                    if (!folder.exists()) {
                        // invalid download path
                        binding = dialog0.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        binding.inputPath.setError(dialog0.getString(R.string.path_not_exists));
                    } else {
                        // The folder is saved only after both the link and the path have passed,
                        // so a rejected attempt never overwrites the saved path.
                        Prefs.putString("recorded_download_path", path);
                        // passed check
                        binding = dialog0.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        String name = String.valueOf(binding.inputName.getText());
                        // The name is passed exactly as typed, including empty text; only the link
                        // and path are checked.
                        CreateDownloadDialog.NewDownload newDownload = new CreateDownloadDialog.NewDownload(url, name, path);
                        FragmentManager parentFragmentManager = dialog0.getParentFragmentManager();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("key.new_download", newDownload);

                        // The result goes to the parent FragmentManager under the same key used
                        // inside the bundle, so a listener registered there for that key reads the
                        // NewDownload parcelable.
                        parentFragmentManager.setFragmentResult("key.new_download", bundle);

                        // Dismissal happens only on this success path; every failure branch
                        // returns with the dialog still shown.
                        target.dismiss();
                    }
                }
                return;
            }

            // Rendering branch. It clears the details container, then builds one AnalysisItem per
            // group of the result's AnalysisInfo subtype along with a title, a description and a
            // running total. It then fills the shared detail view's text, pie chart and item rows,
            // and adds that view to the container.
            default: {
                // Sum of the sizes of all groups added to dataList; it is the 100% base for row
                // percentages, progress-bar maxima and the chart selection listener.
                int totalCount;

                AppsAnalyzeActivity.AppsAdapter appsAdapter = ((AppsAnalyzeActivity.AppsAdapter) owner);
                AppAnalysisResult result = ((AppAnalysisResult) payload);

                // result.context must be the AppsAnalyzeActivity itself, otherwise this cast
                // throws.
                AppsAnalyzeActivity activity = (AppsAnalyzeActivity) result.context;
                // Cleared before anything is built, so an unrecognised or empty result below
                // leaves the container empty.
                activity.detailsContainer.removeAllViews();
                // The detail view is created once per activity and reused on later clicks; its
                // title, description, chart and rows are overwritten each time.
                if (activity.adView == null) {
                    AppsAnalyzeActivity host = activity.activity;
                    activity.adView = new AnalysisAdapterData(host);
                }
                ViewGroup container = activity.detailsContainer;
                AnalysisAdapterData adapterData = activity.adView;

                ArrayList<AnalysisAdapterData.AnalysisItem> dataList = new ArrayList<>();
                AnalysisInfo info = result.info;

                // content holds the plain description string and is used for the length test;
                // description starts equal to it and may later be replaced by a styled, truncated
                // SpannableString.
                String currentTitle;
                String content;
                CharSequence description;
                // Native ABI branch: groups maps integer keys to app lists. Key 1 gives the 64bit
                // item, keys 3 and 2 are merged into one 32bit item, -1 gives the unknown item and
                // 0 the no-native-library item, added in that order.
                if (info instanceof NativeAbiGroups) {
                    NativeAbiGroups nativeBitInfo = (NativeAbiGroups) info;
                    int bit0 = 0;
                    // A missing key yields null and counts as zero; a category with zero apps adds
                    // no item at all.
                    List list64 = (List) nativeBitInfo.groups.get(1);
                    if (list64 != null) {
                        bit0 = list64.size();
                    }
                    if (bit0 != 0) {
                        Drawable icon64 = ColorUtils.DrawableLoader.getDrawable(result.context, R.drawable.appa_ic_cpu_bit_64);
                        if (icon64 != null) {
                            icon64 = TintUtils.tint(icon64, ThemeAttrs.resolveColor(com.zenvevan.file.manager.R.attr.colorAccent, result.context));
                        }
                        // Colours are fixed per category (index 0 for 64bit through 3 for none)
                        // rather than taken from the item's position, so a category keeps its
                        // colour even when earlier categories are skipped.
                        int cpuColor = result.colorAt(0);
                        dataList.add(new AnalysisAdapterData.AnalysisItem("64bit", bit0, cpuColor, list64, icon64));
                        totalCount = bit0;
                    } else {
                        totalCount = 0;
                    }
                    int bit1;
                    List list32 = (List) nativeBitInfo.groups.get(3);
                    if (list32 == null) {
                        bit1 = 0;
                    } else {
                        bit1 = list32.size();
                    }
                    // Example: 5 apps under key 3 and 2 under key 2 give bit1 = 7 and one merged
                    // 32bit list of 7 apps, with key 3's apps first.
                    List list32Other = (List) nativeBitInfo.groups.get(2);
                    if (list32Other != null) {
                        bit1 += list32Other.size();
                    }
                    if (bit1 != 0) {
                        ArrayList arrayList = new ArrayList<>();
                        if (list32 != null) {
                            arrayList.addAll(list32);
                        }
                        if (list32Other != null) {
                            arrayList.addAll(list32Other);
                        }
                        Drawable icon32 = ColorUtils.DrawableLoader.getDrawable(result.context, R.drawable.appa_ic_cpu_bit_32);
                        if (icon32 != null) {
                            icon32 = TintUtils.tint(icon32, ThemeAttrs.resolveColor(com.zenvevan.file.manager.R.attr.colorAccent, result.context));
                        }
                        int cpu32Color = result.colorAt(1);
                        dataList.add(new AnalysisAdapterData.AnalysisItem("32bit", bit1, cpu32Color, arrayList, icon32));
                        totalCount = totalCount + bit1;
                    }
                    int bit2;
                    List unknownList = (List) nativeBitInfo.groups.get(-1);
                    if (unknownList == null) {
                        bit2 = 0;
                    } else {
                        bit2 = unknownList.size();
                    }
                    if (bit2 != 0) {
                        Drawable unknownIcon = ColorUtils.DrawableLoader.getDrawable(result.context, R.drawable.appa_ic_cpu_bit_unknown);
                        if (unknownIcon != null) {
                            unknownIcon = TintUtils.tint(unknownIcon, ThemeAttrs.resolveColor(com.zenvevan.file.manager.R.attr.colorAccent, result.context));
                        }
                        String unknown = result.context.getString(R.string.appa_unknown);
                        int unknownColor = result.colorAt(2);
                        dataList.add(new AnalysisAdapterData.AnalysisItem(unknown, bit2, unknownColor, unknownList, unknownIcon));
                        totalCount = totalCount + bit2;
                    }
                    int bit;
                    List nabList = (List) nativeBitInfo.groups.get(0);
                    if (nabList == null) {
                        bit = 0;
                    } else {
                        bit = nabList.size();
                    }
                    if (bit != 0) {
                        Drawable noneIcon = ColorUtils.DrawableLoader.getDrawable(result.context, R.drawable.appa_ic_cpu_bit_none);
                        if (noneIcon != null) {
                            noneIcon = TintUtils.tint(noneIcon, ThemeAttrs.resolveColor(com.zenvevan.file.manager.R.attr.colorAccent, result.context));
                        }
                        String noNativeLib = result.context.getString(R.string.appa_no_native_lib);
                        int noneColor = result.colorAt(3);
                        dataList.add(new AnalysisAdapterData.AnalysisItem(noNativeLib, bit, noneColor, nabList, noneIcon));
                        totalCount = totalCount + bit;
                    }
                    currentTitle = result.context.getString(R.string.appa_native_lib);
                    content = result.context.getString(R.string.appa_native_lib_description);
                    description = content;

                } else if (info instanceof SdkGroups) {
                    // One item per SdkGroup in iteration order, with colour index i advancing per
                    // group; for example, sdkVersion 33 is labelled "API 33" and its icon comes
                    // from AdStatistics.apiLevelIcon(33).
                    SdkGroups sdkInfo = (SdkGroups) info;
                    int i = 0;
                    totalCount = 0;
                    Iterator<SdkGroups.SdkGroup> iterator = sdkInfo.groups.iterator();
                    while (iterator.hasNext()) {
                        SdkGroups.SdkGroup next = iterator.next();
                        String label = "API " + next.sdkVersion;
                        int s = next.apps.size();
                        int itemColor = result.colorAt(i);
                        ArrayList apps = next.apps;
                        int apiImgRes = AdStatistics.apiLevelIcon(next.sdkVersion);
                        Drawable apiIcon = ColorUtils.DrawableLoader.getDrawable(result.context, apiImgRes);
                        dataList.add(new AnalysisAdapterData.AnalysisItem(label, s, itemColor, apps, apiIcon));
                        i++;
                        // Every group is added here even if it is empty; empty groups are dropped
                        // later from the pie chart only, not from the rows.
                        totalCount = totalCount + next.apps.size();
                    }
                    currentTitle = result.context.getString(R.string.appa_target_sdk);
                    content = result.context.getString(R.string.appa_target_sdk_description);
                    description = content;
                } else if (info instanceof GroupedApps) {
                    // Same construction as the SdkGroups branch, but over GroupedApps groups and
                    // with the minimum-SDK title and description.
                    GroupedApps minSdkInfo = (GroupedApps) info;
                    int i = 0;
                    totalCount = 0;
                    Iterator<GroupedApps.Group> iterator = minSdkInfo.groups.iterator();
                    while (iterator.hasNext()) {
                        GroupedApps.Group next = iterator.next();
                        String label = "API " + next.sdkVersion;
                        int s = next.apps.size();
                        int itemColor = result.colorAt(i);
                        ArrayList apps = next.apps;
                        int apiImgRes = AdStatistics.apiLevelIcon(next.sdkVersion);
                        Drawable apiIcon = ColorUtils.DrawableLoader.getDrawable(result.context, apiImgRes);
                        dataList.add(new AnalysisAdapterData.AnalysisItem(label, s, itemColor, apps, apiIcon));
                        i++;
                        totalCount = totalCount + next.apps.size();
                    }
                    currentTitle = result.context.getString(R.string.appa_min_sdk);
                    content = result.context.getString(R.string.appa_min_sdk_description);
                    description = content;
                } else if (info instanceof InstallerGroups) {
                    InstallerGroups installerInfo = (InstallerGroups) info;
                    // Default app icon, used for the system entry and whenever an installer's own
                    // icon cannot be loaded.
                    Drawable installerIcon = ColorUtils.DrawableLoader.getDrawable(result.context, android.R.mipmap.sym_def_app_icon);
                    totalCount = 0;
                    // Colour index that advances only for keys with a non-null app list, so
                    // skipped keys leave no gap in the colour sequence.
                    int state = 0;

                    Iterator<String> it2 = installerInfo.groups.keySet().iterator();
                    while (it2.hasNext()) {
                        String installer = it2.next();
                        List apps = (List) installerInfo.groups.get(installer);
                        if (apps == null) {
                            continue;
                        }
                        String name2;
                        // A null installer key gets the unknown string as its name, but installer
                        // itself stays null and is still passed to the package lookup.
                        if (installer == null) {
                            name2 = result.context.getString(R.string.appa_unknown);
                        } else {
                            name2 = installer;
                        }
                        Drawable image;
                        // An installer named "system", in any letter case, gets the pre-installed
                        // label and the default icon without a package lookup.
                        if ("system".equalsIgnoreCase(name2)) {
                            installer = result.context.getString(R.string.appa_system_pre_installed);
                            image = installerIcon;
                        } else {
                            // Looks up the installer package to use its app label and icon; any
                            // exception keeps the default icon and leaves name2 as it was.
                            try {
                                PackageManager pm2 = result.context.getPackageManager();
                                PackageItemInfo info2 = pm2.getPackageInfo(installer, 0).applicationInfo;
                                name2 = info2.loadLabel(pm2).toString();
                                image = info2.loadIcon(pm2);
                            } catch (Exception e) {
                                image = installerIcon;
                            }
                            // A non-blank name2 replaces the installer key. For example, a null
                            // key with a failed lookup shows the unknown string, while a found
                            // package whose label is blank keeps its package name as the title.
                            if (!TextUtils.isEmpty(name2.trim())) {
                                installer = name2;
                            }
                        }
                        int size2 = apps.size();
                        int itemColor = result.colorAt(state);
                        dataList.add(new AnalysisAdapterData.AnalysisItem(installer, size2, itemColor, apps, image));
                        totalCount += apps.size();
                        state = state + 1;
                    }
                    currentTitle = result.context.getString(R.string.appa_app_installer);
                    content = result.context.getString(R.string.appa_installer_description);
                    description = content;
                } else if (info instanceof SignatureInfo) {
                    // Signature branch: each map key is used as-is for the item title, every item
                    // gets the same signature icon, and colours follow key order.
                    SignatureInfo singInfo = (SignatureInfo) info;
                    totalCount = 0;
                    int state = 0;

                    Iterator<String> it2 = singInfo.groups.keySet().iterator();

                    while (it2.hasNext()) {
                        String next = it2.next();
                        List apps = (List) singInfo.groups.get(next);
                        if (apps == null) {
                            continue;
                        }
                        int size3 = apps.size();
                        int itemColor = result.colorAt(state);
                        Drawable signIcon = ColorUtils.DrawableLoader.getDrawable(result.context, R.drawable.appa_ic_signature);
                        dataList.add(new AnalysisAdapterData.AnalysisItem(next, size3, itemColor, apps, signIcon));
                        totalCount = totalCount + apps.size();
                        state = state + 1;
                    }
                    currentTitle = result.context.getString(R.string.appa_sign_algorithm);
                    content = result.context.getString(R.string.appa_sign_algorithm_description);
                    description = content;

                } else if (info instanceof InstallLocationGroups) {
                    // Install-location branch: keys 0, 1, 2 and -1 map to auto, internal only,
                    // prefer external and unknown, each with fixed colour index 0 to 3 and the
                    // phone icon. Unlike the ABI branch, any non-null list adds an item even when
                    // it is empty.
                    InstallLocationGroups installLocationInfo = (InstallLocationGroups) info;
                    Drawable phoneIcon = ColorUtils.DrawableLoader.getDrawable(result.context, R.drawable.appa_ic_phone_android);

                    List autoApps = (List) installLocationInfo.groups.get(0);
                    if (autoApps != null) {
                        String autoLabel = result.context.getString(R.string.appa_install_loc_auto);
                        int size = autoApps.size();
                        int itemColor = result.colorAt(0);
                        dataList.add(new AnalysisAdapterData.AnalysisItem(autoLabel, size, itemColor, autoApps, phoneIcon));
                        totalCount = autoApps.size() + 0;
                    } else {
                        totalCount = 0;
                    }

                    List internalApps = (List) installLocationInfo.groups.get(1);
                    if (internalApps != null) {
                        String internalLabel = result.context.getString(R.string.appa_install_loc_internal_only);
                        int size = internalApps.size();
                        int itemColor = result.colorAt(1);
                        dataList.add(new AnalysisAdapterData.AnalysisItem(internalLabel, size, itemColor, internalApps, phoneIcon));
                        totalCount += internalApps.size();
                    }

                    List externalApps = (List) installLocationInfo.groups.get(2);
                    if (externalApps != null) {
                        String externalLabel = result.context.getString(R.string.appa_install_loc_prefer_external);
                        int size = externalApps.size();
                        int itemColor = result.colorAt(2);
                        dataList.add(new AnalysisAdapterData.AnalysisItem(externalLabel, size, itemColor, externalApps, phoneIcon));
                        totalCount += externalApps.size();
                    }

                    List unknownApps = (List) installLocationInfo.groups.get(-1);
                    if (unknownApps != null) {
                        String unknown = result.context.getString(R.string.appa_unknown);
                        int size = unknownApps.size();
                        int itemColor = result.colorAt(3);
                        dataList.add(new AnalysisAdapterData.AnalysisItem(unknown, size, itemColor, unknownApps, phoneIcon));
                        totalCount = unknownApps.size() + totalCount;
                    }

                    currentTitle = result.context.getString(R.string.appa_install_loc);
                    content = result.context.getString(R.string.appa_install_loc_description);
                    description = content;

                } else {
                    // Any other AnalysisInfo subtype leaves the title and description null, so the
                    // emptiness check below returns without showing anything.
                    currentTitle = null;
                    content = null;
                    description = null;
                    totalCount = 0;
                }
                // Returns before the callback is notified or the detail view is touched; the
                // container was already emptied above.
                if (dataList.isEmpty() || TextUtils.isEmpty(currentTitle) || TextUtils.isEmpty(description)) {
                    return;
                }
                AnalyzeController.callback.onDetailShown();
                // Resets scrolling so the reused view starts at its top for the new result.
                adapterData.scrollTo(0, 0);
                adapterData.titleText.setText(currentTitle);
                int MAX_DESC_LEN;
                Locale locale = Locale.getDefault();
                String currentCountry = locale.getCountry();
                // Country codes CN, TW and HK get a 140-character limit; every other country gets
                // 240.
                boolean isLocale = LocaleUtils.equalsIgnoreCase("CN", currentCountry) ||
                        LocaleUtils.equalsIgnoreCase("TW", currentCountry) ||
                        LocaleUtils.equalsIgnoreCase("HK", currentCountry);
                if (isLocale) {
                    MAX_DESC_LEN = 140;
                } else {
                    MAX_DESC_LEN = 240;
                }
                // Example with the 240 limit and a 300-character description: the text is the
                // first 240 characters, then "...\n", then the see-all string. start = length −
                // seeAll.length = 244 and end is the end of the text, so the colour and underline
                // cover only the see-all string.
                if (content.length() > MAX_DESC_LEN) {
                    String shortHint = content.substring(0, MAX_DESC_LEN);
                    String seeAll = adapterData.getResources().getString(R.string.appa_see_all);
                    String text = shortHint + "...\n" + seeAll;
                    SpannableString s = new SpannableString(text);
                    int start = s.length() - seeAll.length();
                    int end = seeAll.length() + start;
                    int color = AnalyzeController.callback.createAdapter().getAccentColor(adapterData.getContext());
                    s.setSpan(new ForegroundColorSpan(color), start, end, 18);
                    s.setSpan(new UnderlineSpan(), start, end, 18);
                    // The listener receives the full, untruncated description, because description
                    // still equals content at this point; only afterwards is description replaced
                    // by the span.
                    adapterData.descriptionText.setOnClickListener(new MultiActionClickListener(adapterData, currentTitle, description, 5));
                    description = s;
                } else {
                    // Cleared so a listener left over from an earlier, longer description does not
                    // stay attached to a short one.
                    adapterData.descriptionText.setOnClickListener((View.OnClickListener) null);
                }
                adapterData.descriptionText.setText(description);

                // reset the chart before filling it again
                PieChart clearedChart = adapterData.pieChart;
                // The reused chart is cleared and invalidated so the previous result's entries are
                // gone before the new data is set.
                clearedChart.clear();
                clearedChart.invalidate();

                ArrayList<PieEntry> entries = new ArrayList<>();

                ArrayList<Integer> colors = new ArrayList<>();
                Iterator<AnalysisAdapterData.AnalysisItem> iterator5 = dataList.iterator();
                // Zero-count items are skipped in the chart only; they still get a row below.
                // Colours are appended in step with the entries, so each slice keeps its item's
                // colour.
                while (iterator5.hasNext()) {
                    AnalysisAdapterData.AnalysisItem item = iterator5.next();
                    int count = item.count;
                    if (count == 0) {
                        continue;
                    }
                    entries.add(new PieEntry(count, item.title));
                    colors.add(Integer.valueOf(item.color));
                }
                // The data set is labelled with the title; its own values are hidden by
                // setDrawValues(false), while value lines and positions are set outside the
                // slices.
                PieDataSet pieDataSet = new PieDataSet(entries, currentTitle);
                pieDataSet.setColors(colors);
                PieChart formatterChart = adapterData.pieChart;
                PercentFormatter chartValueFormatter = new PercentFormatter(formatterChart);
                pieDataSet.setValueFormatter(chartValueFormatter);
                pieDataSet.setValueLineColor(-7829368);
                pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                // Value-line width of 1 dp, converted to pixels.
                float f2 = ChartUtils.dpToPx(1.0f);
                pieDataSet.setValueLineWidth(f2);
                pieDataSet.setDrawValues(false);
                PieData pieData = new PieData(pieDataSet);
                Description description2 = new Description();
                // An empty Description replaces the chart's default description text.
                description2.setText("");
                PieChart chart = adapterData.pieChart;
                // A new PercentRenderer is installed on every render, replacing whatever renderer
                // the chart had.
                chart.setRenderer(new PercentRenderer(chart));
                adapterData.pieChart.setUsePercentValues(true);
                adapterData.pieChart.setDescription(description2);
                adapterData.pieChart.setData(pieData);
                adapterData.pieChart.setDrawCenterText(true);
                PieChart chartView = adapterData.pieChart;
                chartView.setExtraLeftOffset(26.0f);
                chartView.setExtraTopOffset(5.0f);
                chartView.setExtraRightOffset(26.0f);
                chartView.setExtraBottomOffset(5.0f);
                adapterData.pieChart.setEntryLabelColor(ThemeAttrs.resolveColor(android.R.attr.textColorPrimary, adapterData.getContext()));
                adapterData.pieChart.setEntryLabelTextSize(10.0f);
                adapterData.pieChart.getLegend().setEnabled(false);
                adapterData.pieChart.setHoleColor(0);
                adapterData.pieChart.setCenterText(currentTitle);
                adapterData.pieChart.setCenterTextColor(ThemeAttrs.resolveColor(com.zenvevan.file.manager.R.attr.colorPrimaryDark, adapterData.getContext()));
                adapterData.pieChart.setCenterTextSize(12.0f);
                // A fresh listener per render carries this result's totalCount and title,
                // replacing the previous result's listener.
                ChartSelectionListener selectionListener = new ChartSelectionListener(adapterData, totalCount, currentTitle);
                adapterData.pieChart.setOnChartValueSelectedListener(selectionListener);
                LayoutInflater inflater = LayoutInflater.from(adapterData.getContext());
                // Rows are recycled by index: an existing child is reused, with its holder taken
                // from the tag when present; otherwise a row is inflated and appended. The holder
                // is stored back in the tag at the end.
                for (int w = 0; w < dataList.size(); w++) {
                    AnalysisAdapterData.AnalysisItem adapterItem = dataList.get(w);
                    View child = adapterData.itemContainer.getChildAt(w);
                    AnalysisAdapterData.AnalysisItemHolder holder;
                    if (child != null) {
                        if (child.getTag() instanceof AnalysisAdapterData.AnalysisItemHolder) {
                            holder = (AnalysisAdapterData.AnalysisItemHolder) child.getTag();
                        } else {
                            holder = new AnalysisAdapterData.AnalysisItemHolder(child);
                        }
                    } else {
                        child = inflater.inflate(R.layout.appa_app_analyze_result_detail_item, adapterData.itemContainer, false);
                        holder = new AnalysisAdapterData.AnalysisItemHolder(child);
                        adapterData.itemContainer.addView(child);
                    }
                    // Share of the total, e.g. 7 of 28 apps gives 0.25, passed to formatPercent;
                    // the same count and total drive the progress bar.
                    String s2 = adapterData.formatPercent(adapterItem.count * 1.0F / totalCount);
                    holder.nameText.setText(adapterItem.title);
                    String packList = holder.nameText.getContext().getString(R.string.appa_item_count_template, Integer.valueOf(adapterItem.count));
                    holder.countText.setText(packList + " (" + s2 + ")");
                    holder.progressBar.setMax(totalCount);
                    holder.progressBar.setProgress(adapterItem.count);
                    holder.iconView.setImageDrawable(adapterItem.icon);
                    holder.colorView.setBackgroundColor(adapterItem.color);
                    // Fully qualified because this is a different class from the one in this file
                    // despite the same simple name; it receives the row's item.
                    holder.actionView.setOnClickListener(new player.controls.ActionClickListener2(adapterItem, 14));
                    child.setTag(holder);
                }
                // Trims rows left over from an earlier result with more items; for example, 6
                // children and 4 items removes the last 2.
                if (adapterData.itemContainer.getChildCount() > dataList.size()) {
                    adapterData.itemContainer.removeViews(dataList.size(), adapterData.itemContainer.getChildCount() - dataList.size());
                }
                // Added with width and height -1, which Android layout params treat as match
                // parent. On later clicks the reused view can be added again because
                // removeAllViews above detached it from this container.
                container.addView(adapterData, -1, -1);
                return;
            }
        }
    }
}
