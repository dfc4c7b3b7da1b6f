/*
 * Builds the tabs of the app-info screen for one installed package and keeps them in a fixed
 * ten-slot array. load makes a single package-manager query with every needed flag, then fills
 * each slot through put. Each put rebuilds pages so that it always holds the non-null slots in
 * slot order. The pager reads pages, while get and positionOf map a slot number to its tab or
 * page. load fills slots 0 to 7 and 9, so slot 8 stays empty here and never becomes a page. Every
 * list a tab holds is created even when the package declares nothing, so the lists are never null.
 */
package holder;

import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import apk.ApkScanner;
import app.info.AppInfoLoader;
import app.info.PermissionData;
import app.info.SignatureUtils;
import appinfo.ui.ActivitiesTab;
import appinfo.ui.FeatureSection;
import appinfo.ui.InfoTab;
import appinfo.ui.NativeLibsTab;
import appinfo.ui.PermissionSection;
import appinfo.ui.PermissionsTab2;
import appinfo.ui.ProviderSection;
import appinfo.ui.ReceiversTab;
import com.velvonor.lib.appinfo.provider.NativeLibInfoProvider;

/**
 * The tabs of the app-info screen by fixed slot (0 general … 9 requested permissions), and the
 * loader that reads them from the package manager. Empty slots are not shown as pages.
 */
public final class TabHolder {
    public static final int GENERAL = 0;
    public static final int REQUESTED_PERMISSIONS = 9;

    /**
     * Indexed by slot number. get checks the bounds, so a slot outside 0 to 9 answers null instead
     * of throwing.
     */
    private final InfoTab[] slots = new InfoTab[10];
    /** The present tabs in slot order, one per pager page. */
    public final List<InfoTab> pages = new ArrayList<>();

    public InfoTab get(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    /** The page that shows the tab of a slot, or 0 when the slot is empty. */
    public int positionOf(int slot) {
        // pages never holds null, so indexOf gives -1 for an empty slot and max turns that into
        // the first page. For example, slot 8 always maps to page 0.
        return Math.max(0, pages.indexOf(get(slot)));
    }

    /**
     * Each call clears pages and rebuilds it from all ten slots. This keeps pages in slot order
     * whatever order the slots are filled in, and leaves out any slot holding null.
     */
    private void put(int slot, InfoTab tab) {
        slots[slot] = tab;
        pages.clear();
        for (InfoTab each : slots) {
            if (each != null) {
                pages.add(each);
            }
        }
    }

    /** Reads every tab of an installed package; null when it is not installed. Runs off the main thread. */
    public static TabHolder load(AppCompatActivity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo info;
        try {
            // One query fetches everything the tabs need. GET_SIGNATURES feeds the signature tab,
            // and GET_CONFIGURATIONS fills reqFeatures for the feature list.
            info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS
                    | PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS
                    | PackageManager.GET_CONFIGURATIONS | PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown or uninstalled package ends the load with no holder, so callers must
            // handle null.
            return null;
        }
        TabHolder holder = new TabHolder();
        holder.put(GENERAL, AppInfoLoader.loadAppInfo(info, pm));

        // The package manager leaves a component array null when the package declares none of that
        // kind. Each section therefore starts from an empty list and only iterates when the array
        // exists.
        ActivitiesTab activities = new ActivitiesTab();
        activities.items = new ArrayList<>();
        if (info.activities != null) {
            for (ActivityInfo each : info.activities) {
                activities.items.add(new ActivitiesTab.ActivityItem(each));
            }
        }
        // Components are sorted by the item classes' own natural ordering before being stored; the
        // defined permissions further down keep the package manager's order.
        Collections.sort(activities.items);
        holder.put(1, activities);

        ReceiversTab receivers = new ReceiversTab();
        receivers.items = new ArrayList<>();
        if (info.receivers != null) {
            for (ActivityInfo each : info.receivers) {
                receivers.items.add(new ReceiversTab.ReceiverItem(each));
            }
        }
        Collections.sort(receivers.items);
        holder.put(2, receivers);

        ProviderSection providers = new ProviderSection();
        providers.providers = new ArrayList<>();
        if (info.providers != null) {
            for (ProviderInfo each : info.providers) {
                providers.providers.add(new ProviderSection.ProviderItem(each));
            }
        }
        Collections.sort(providers.providers);
        holder.put(3, providers);

        PermissionSection defined = new PermissionSection();
        defined.permissions = new ArrayList<>();
        if (info.permissions != null) {
            for (PermissionInfo each : info.permissions) {
                PermissionSection.PermissionItem item = new PermissionSection.PermissionItem(each);
                CharSequence label = each.loadLabel(pm);
                CharSequence description = each.loadDescription(pm);
                // A missing label or description stays null instead of becoming the text "null".
                item.title = label == null ? null : label.toString();
                item.description = description == null ? null : description.toString();
                defined.permissions.add(item);
            }
        }
        holder.put(4, defined);

        FeatureSection features = new FeatureSection();
        features.features = new ArrayList<>();
        if (info.reqFeatures != null) {
            for (FeatureInfo each : info.reqFeatures) {
                FeatureSection.FeatureItem item = new FeatureSection.FeatureItem();
                // A requested feature with no name is the OpenGL ES version requirement, so it is
                // labelled from getGlEsVersion, for example "OpenGL ES 3.0".
                item.name = each.name != null ? each.name : "OpenGL ES " + each.getGlEsVersion();
                // When FLAG_REQUIRED is clear, the package marks the feature as optional.
                item.required = (each.flags & FeatureInfo.FLAG_REQUIRED) != 0;
                features.features.add(item);
            }
        }
        holder.put(5, features);

        holder.put(6, SignatureUtils.readSignature(info));
        holder.put(7, loadNativeLibs(activity, info));
        holder.put(REQUESTED_PERMISSIONS, loadRequestedPermissions(activity, info, pm));
        return holder;
    }

    /**
     * Lists the .so files packed in the APK under lib, then the ABI folder, and matches each one
     * against the provider's known libraries: by exact file name first, and otherwise by the first
     * pattern that matches.
     */
    private static NativeLibsTab loadNativeLibs(AppCompatActivity activity, PackageInfo info) {
        NativeLibsTab tab = new NativeLibsTab();
        tab.libraries = new ArrayList<>();
        // With no source directory there is nothing to open, so the tab comes back with an empty
        // list.
        String apk = info.applicationInfo == null ? null : info.applicationInfo.sourceDir;
        if (TextUtils.isEmpty(apk)) {
            return tab;
        }
        NativeLibInfoProvider provider = new NativeLibInfoProvider(activity);
        String abi = null;
        try (ZipFile zip = new ZipFile(apk)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Only entries exactly three path parts deep count. For example,
                // lib/arm64-v8a/libfoo.so is kept, while lib/x86/sub/libbar.so has four parts and
                // is skipped.
                String[] parts = entry.getName().split("/");
                // One ABI folder is listed, the first one met, so each library shows once.
                if (parts.length != 3 || !parts[0].equals("lib") || !parts[2].endsWith(".so")) {
                    continue;
                }
                if (abi == null) {
                    // The shown folder is decided by the zip's own entry order, because whichever
                    // qualifying entry comes first fixes the ABI.
                    abi = parts[1];
                }
                if (!abi.equals(parts[1])) {
                    continue;
                }
                // getSize gives the uncompressed size, or -1 when the zip entry does not record
                // one.
                NativeLibsTab.NativeLib lib = new NativeLibsTab.NativeLib(parts[2], entry.getSize());
                NativeLibInfoProvider.LocalNativeLibInfo known =
                        (NativeLibInfoProvider.LocalNativeLibInfo) provider.nameToInfo.get(parts[2]);
                // The pattern list is scanned only when the exact name lookup misses. matches()
                // must cover the whole file name, and the first pattern that matches wins.
                if (known == null) {
                    for (Object each : provider.regexInfos) {
                        NativeLibInfoProvider.LocalNativeLibInfo candidate = (NativeLibInfoProvider.LocalNativeLibInfo) each;
                        if (candidate.getPattern().matcher(parts[2]).matches()) {
                            known = candidate;
                            break;
                        }
                    }
                }
                if (known != null) {
                    lib.label = known.label;
                    // Website and icon are looked up by the matched label, so several file names
                    // that share a label also share one website and icon.
                    lib.website = (String) provider.labelToWebsite.get(known.label);
                    String icon = (String) provider.labelToIcon.get(known.label);
                    if (!TextUtils.isEmpty(icon)) {
                        // getIdentifier gives 0 when no drawable has that name, and -1 is stored
                        // in that case. If the icon name is empty, iconRes keeps its default.
                        int id = activity.getResources().getIdentifier(icon, "drawable", activity.getPackageName());
                        lib.iconRes = id == 0 ? -1 : id;
                    }
                }
                // Libraries with no known match are still listed, carrying only their name and
                // size.
                tab.libraries.add(lib);
            }
        } catch (Exception ignored) {
            // An unreadable APK lists no libraries.
        }
        return tab;
    }

    /**
     * Builds one row per requested permission with its grant status, protection level and
     * description. When the system gives no description, it falls back to the app's bundled
     * PermissionData text.
     */
    private static PermissionsTab2 loadRequestedPermissions(AppCompatActivity activity, PackageInfo info,
            PackageManager pm) {
        PermissionsTab2 tab = new PermissionsTab2();
        // The package name, which the permission dialog's "manage" button opens the settings of.
        tab.title = info.packageName;
        tab.permissions = new ArrayList<>();
        if (info.requestedPermissions == null) {
            return tab;
        }
        PermissionData data = new PermissionData(activity);
        // requestedPermissionsFlags runs parallel to requestedPermissions, so index i of one
        // describes entry i of the other.
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            PermissionsTab2.PermissionInfo2 item = new PermissionsTab2.PermissionInfo2();
            item.permission = info.requestedPermissions[i];
            // When the flags array is missing, every permission reads as denied.
            boolean granted = info.requestedPermissionsFlags != null
                    && (info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
            item.status = granted ? "granted" : "denied";
            try {
                PermissionInfo permission = pm.getPermissionInfo(item.permission, 0);
                // The protection level is split into its base level and its extra flag bits before
                // formatting.
                item.protectionLevel = ApkScanner.formatProtection(
                        permission.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE,
                        permission.protectionLevel & PermissionInfo.PROTECTION_MASK_FLAGS);
                CharSequence description = permission.loadDescription(pm);
                item.description = description == null ? null : description.toString();
            } catch (PackageManager.NameNotFoundException ignored) {
                // A permission no installed package defines keeps no level.
            }
            // The bundled text is only a fallback: its first entry for the permission is used when
            // the system description is null or empty.
            List<String> known = data.permissions == null ? null : data.permissions.get(item.permission);
            if (TextUtils.isEmpty(item.description) && known != null && !known.isEmpty()) {
                item.description = known.get(0);
            }
            tab.permissions.add(item);
        }
        return tab;
    }
}
