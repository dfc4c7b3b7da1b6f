/*
 * Builds a GeneralInfoTab for one installed package from its PackageInfo and the PackageManager,
 * filling fields in a fixed sequence: identity and version, apk size and paths, installer label,
 * install location and dates, min and target SDK, then native-library and framework detection. Two
 * passes each open the apk as a ZipFile and hand it to every detector in one of ApkScanner's
 * lists; the detectors record into a shared NativeLibInfo or ApkFileInfo holder that is read
 * afterwards. Most failures are swallowed, leaving values such as 0, false or an empty string
 * rather than aborting the load.
 */
package app.info;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.text.TextUtils;

import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.zenvevan.file.manager.R;

import apk.ApkScanner;

import files.FileSizeUtils;

import stats.AdStatistics;

import java.io.File;
import java.text.Format;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

import appinfo.ui.GeneralInfoTab;

public final class AppInfoLoader {

  /**
   * Reads files and parses the manifest synchronously; packageInfo.applicationInfo is dereferenced
   * directly, so it must be present.
   */
  public static GeneralInfoTab loadAppInfo(final PackageInfo packageInfo,
      final PackageManager packageManager) {
    final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
    final GeneralInfoTab general = new GeneralInfoTab();
    general.packageName = packageInfo.packageName;
    general.appName = applicationInfo.loadLabel(packageManager).toString();
    general.processName = applicationInfo.processName;
    general.versionName = packageInfo.versionName;
    // getLongVersionCode exists only from API 28; older releases use the int versionCode field.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      general.versionCode = packageInfo.getLongVersionCode();
    } else {
      general.versionCode = packageInfo.versionCode;
    }
    general.isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) !=
        0;
    general.apkPath = applicationInfo.sourceDir;

    // Size of the apk; an empty directory counts as zero
    final File apkFile = new File(applicationInfo.sourceDir);
    long apkSize = 0L;
    if(apkFile.exists()) {
      if(apkFile.isDirectory()) {
        final String[] children = apkFile.list();
        // A null listing, as when the directory can't be read, still goes to calculateSize; only a
        // listing that succeeds and is empty keeps the size at 0.
        if(children == null || children.length != 0) {
          apkSize = FileSizeUtils.calculateSize(apkFile);
        }
      } else {
        apkSize = FileSizeUtils.calculateSize(apkFile);
      }
    }
    general.apkSize = FileSizeUtils.formatSize(apkSize);
    general.dataPath = applicationInfo.dataDir;
    // Null or empty when no installer is recorded; TextUtils.isEmpty covers both, so such apps get
    // an empty installer string.
    general.appSource = packageManager.getInstallerPackageName(packageInfo.packageName);
    if(!TextUtils.isEmpty(general.appSource)) {
      try {
        ApplicationInfo installerAppInfo = packageManager
            .getApplicationInfo(general.appSource, 0);
        general.installer = installerAppInfo.loadLabel(packageManager).toString();
      } catch (Exception e) {
        // When the installer package can't be looked up, a source named system in any letter case,
        // or a system-flagged app, is labelled pre-installed; otherwise the installer stays empty.
        if("system".equalsIgnoreCase(general.appSource) || general.isSystemApp) {
          general.installer = AppInfoGlobals.appContext
              .getString(R.string.appi_system_pre_installed);
        } else {
          general.installer = "";
        }
      }
    } else {
      general.installer = "";
    }

    final int location = packageInfo.installLocation;
    // INTERNAL_ONLY and any value not matched above both get the internal-only string.
    general.installLocation = location == PackageInfo.INSTALL_LOCATION_AUTO ?
        AppInfoGlobals.appContext.getString(R.string.appi_install_loc_auto) :
        (location == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL ?
            AppInfoGlobals.appContext.getString(R.string.appi_install_loc_prefer_external) :
            (location == PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY ?
                AppInfoGlobals.appContext.getString(R.string.appi_install_loc_internal_only) :
                AppInfoGlobals.appContext.getString(R.string.appi_install_loc_internal_only)));

    final Format dateFormat = ApkScanner.getDateFormat();
    general.firstInstall = dateFormat.format(packageInfo.firstInstallTime);
    general.lastUpdate = dateFormat.format(packageInfo.lastUpdateTime);

    // ApplicationInfo.minSdkVersion exists only from API 24, so older releases read it from the
    // installed package's compiled manifest.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      general.minSdk = applicationInfo.minSdkVersion;
    } else {
      int minSdk = 0;
      try {
        final Resources resources = packageManager.getResourcesForApplication(applicationInfo);
        final AssetManager assetManager = resources.getAssets();
        // Starting at -1 makes the first pass skip the tag test and call next(), so the parser is
        // on a real event before anything is checked.
        int eventType = -1;
        final XmlResourceParser parser = assetManager.openXmlResourceParser("AndroidManifest.xml");
        while(eventType != XmlPullParser.END_DOCUMENT) {
          // Stops at the first uses-sdk tag; if the tag or attribute is absent, or any step
          // throws, minSdk stays 0.
          if(eventType == XmlPullParser.START_TAG && "uses-sdk".equals(parser.getName())) {
            minSdk = parser.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "minSdkVersion", 0);
            break;
          }
          eventType = parser.next();
        }
      } catch (Exception ignored) {
      }
      general.minSdk = minSdk;
    }
    general.minVersion = AdStatistics.sdkVersionName(general.minSdk, AppInfoGlobals.appContext).toString();
    general.targetSdk = applicationInfo.targetSdkVersion;
    general.targetVersion = AdStatistics.sdkVersionName(general.targetSdk, AppInfoGlobals.appContext)
        .toString();
    general.uid = String.valueOf(applicationInfo.uid);
    general.icon = applicationInfo.loadIcon(packageManager);

    final ApkScanner.NativeLibInfo nativeLibInfo = new ApkScanner.NativeLibInfo();
    final String apkSourceDir = applicationInfo.sourceDir;
    final String nativeLibraryDir = applicationInfo.nativeLibraryDir;
    if(!TextUtils.isEmpty(apkSourceDir)) {
      final File sourceFile = new File(apkSourceDir);
      try(ZipFile zipFile = new ZipFile(sourceFile)) {
        for(final ApkScanner.NativeLibDetector detector : ApkScanner.nativeLibDetectors) {
          detector.detect(nativeLibInfo, zipFile);
        }
      } catch (Exception ignored) {
      }
      // Fall back to the installed ABI directories when the apk gave no answer
      final int scannedArch = nativeLibInfo.arch;
      // Only arch values 0 and -1 count as no result here and trigger the directory check below.
      if((scannedArch == 0 || scannedArch == -1) && !TextUtils.isEmpty(nativeLibraryDir)) {
        final File libParent = new File(nativeLibraryDir).getParentFile();
        if(libParent != null) {
          final String[] abiDirs = libParent.list();
          if(abiDirs != null) {
            // An arm64 entry sets 1 and ends the loop, while arm sets 2 and keeps looking: for
            // entries [arm, arm64] arch goes 2 then 1, and for [arm] alone it ends at 2.
            for(final String abiDir : abiDirs) {
              if(abiDir.equals("arm64")) {
                nativeLibInfo.arch = 1;
                break;
              }
              if(abiDir.equals("arm")) {
                nativeLibInfo.arch = 2;
              }
            }
          }
        }
      }
      // For arch 1 the application tag's use32bitAbi attribute is read, since it turns the label
      // below into 32 bit; a missing attribute or any error leaves it false.
      if(nativeLibInfo.arch == 1) {
        boolean use32bitAbi = false;
        try {
          final XmlResourceParser parser = packageManager
              .getResourcesForApplication(applicationInfo.packageName)
              .getAssets().openXmlResourceParser("AndroidManifest.xml");
          int eventType = -1;
          while(eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG && "application".equals(parser.getName())) {
              use32bitAbi = parser.getAttributeBooleanValue("http://schemas.android.com/apk/res/android",
                  "use32bitAbi", false);
              break;
            }
            eventType = parser.next();
          }
        } catch (Exception ignored) {
        }
        nativeLibInfo.use32bitAbi = use32bitAbi;
      }
    }

    // Example: arch 1 with use32bitAbi false gives 64 bit; arch 1 with use32bitAbi true, or arch
    // 2, takes the 32 bit branch; arch 0 or -1 gets the no-native-library string.
    final boolean is64Bit = !nativeLibInfo.use32bitAbi && nativeLibInfo.arch == 1;

    if(is64Bit) {
      general.nativeLib = "64 bit";
    } else {
      final int nativeType = nativeLibInfo.arch;
      if(nativeType != 0 && nativeType != -1) {
        general.nativeLib = "32 bit";
      } else {
        general.nativeLib = AppInfoGlobals.appContext
            .getString(R.string.appi_no_native_lib);
      }
    }

    general.usesFlutter = nativeLibInfo.usesFlutter;
    general.usesReactNative = nativeLibInfo.usesReactNative;
    general.usesUnity = nativeLibInfo.usesUnity;
    general.usesUnreal = nativeLibInfo.usesUnreal;

    // A second, separate open of the same apk feeds the feature detectors; if the path is empty or
    // opening fails, the new ApkFileInfo's field values are copied as they are.
    final String apkPath = applicationInfo.sourceDir;
    final ApkScanner.ApkFileInfo apkFileInfo = new ApkScanner.ApkFileInfo();
    if(!TextUtils.isEmpty(apkPath)) {
      final File sourceFile = new File(apkPath);
      try(ZipFile zipFile = new ZipFile(sourceFile)) {
        for(final ApkScanner.ApkFeatureDetector detector : ApkScanner.apkFeatureDetectors) {
          detector.detect(apkFileInfo, zipFile);
        }
      } catch (Exception ignored) {
      }
    }
    general.usesKotlin = apkFileInfo.usesKotlin;
    general.gradleVersion = apkFileInfo.gradleVersion;
    return general;
  }
}
