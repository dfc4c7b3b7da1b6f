/*
 * Scans installed applications and groups their package names by target SDK, minimum SDK,
 * installer, native ABI, signing algorithm and install location. analyze first splits the
 * installed list into user and system apps and picks one list by filter. For each selected app it
 * posts a progress update to host's UI thread and files the package name into one map per
 * category. The maps are wrapped into group objects, with the SDK groups sorted by version,
 * highest first, and packed with the counters into an AnalyzeData. That result is posted to host's
 * UI thread; an interrupt of the calling thread ends the scan early and posts no result.
 */
package analyzer2;

import app.clean.ScrollOrNotifyRunnable;
import progress.ProgressUpdate;
import results.AppsResult;
import app.task.TaskRunnable;

import analysis.GroupedApps;
import analysis.InstallLocationGroups;
import analysis.InstallerGroups;
import analysis.NativeAbiGroups;
import analysis.SdkGroups;
import analysis.SignatureInfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velvonor.module.app_analyzer.ui.AppsAnalyzeActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

/*
 * 应用分析任务执行器。负责遍历所有已安装的应用程序，收集应用的基本信息、
 * SDK、签名、ABI、安装来源等分析数据，并生成分析结果对象。
 * 它也监听着 Thread.currentThread().isInterrupted() 的终止抛弃请求。
 */
public final class AppAnalyzer {
	/**
	 * Counts apps whose PackageInfo lookup failed; analyze adds to this and the two fields below
	 * without resetting them, so on a reused instance they cover every run.
	 */
	public int skippedCount = 0;
	public int analyzedCount = 0;
	public long totalSize = 0L;
	/**
	 * Set from the activity's application context at the start of analyze and used for every
	 * lookup in that run.
	 */
	public PackageManager packageManager;

	/**
	 * activity only supplies the Context, while host receives every UI post; filter 0 selects user
	 * apps, 1 system apps, and any other value all installed apps.
	 */
	public final void analyze(AppsAnalyzeActivity activity, int filter, AppsAnalyzeActivity host) {
		SystemClock.elapsedRealtime();
		Context applicationContext = activity.getApplicationContext();
		this.packageManager = applicationContext.getPackageManager();
		List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

		HashMap<Integer, List<String>> minSdkMap = new HashMap<Integer, List<String>>();
		HashMap<Integer, List<String>> targetSdkMap = new HashMap<Integer, List<String>>();
		InstallLocationGroups installLocationGroups = new InstallLocationGroups();
		SignatureInfo signatureInfo = new SignatureInfo();
		InstallerGroups installerGroups = new InstallerGroups();
		NativeAbiGroups abiGroups = new NativeAbiGroups();
		// Tells host the installed count on the UI thread before the split begins.
		host.runOnUiThread(new ScrollOrNotifyRunnable(installedApplications.size(), 2, host));
		LinkedList<ApplicationInfo> userApps = new LinkedList<ApplicationInfo>();
		LinkedList<ApplicationInfo> systemApps = new LinkedList<ApplicationInfo>();
		Iterator<ApplicationInfo> iterator = installedApplications.iterator();
		while (iterator.hasNext()) {
			ApplicationInfo applicationInfo = iterator.next();
			// Interruption is checked once per app in both loops and once after the min SDK groups
			// are built; any hit returns without posting a result, so the UI gets no final update.
			boolean isInterrupted = Thread.currentThread().isInterrupted();
			if (isInterrupted) {
				return;
			}
			// Bit 1 is the system flag, so every installed app lands in exactly one of the two
			// lists.
			if ((applicationInfo.flags & 1) == ApplicationInfo.FLAG_SYSTEM) {
				systemApps.add(applicationInfo);
			} else {
				userApps.add(applicationInfo);
			}
		}
		List<ApplicationInfo> selectedApps = filter == 0 ? userApps : filter == 1 ? systemApps : installedApplications;
		for (ApplicationInfo selectedApp : selectedApps) {
			boolean isInterrupted = Thread.currentThread().isInterrupted();
			if (isInterrupted) {
				return;
			}
			// Progress is the number already handled (analyzed plus skipped), so for 40 selected
			// apps the first post is 0 of 40 and the last is 39 of 40.
			int progress = analyzedCount + skippedCount;
			int size = selectedApps.size();
			host.runOnUiThread(new ProgressUpdate(host, progress, size));
			// The APK size is added before the lookup below, so an app that is then skipped still
			// counts toward totalSize.
			totalSize += new File(selectedApp.sourceDir).length();
			PackageInfo packageInfo = null;
            // The flag value depends on whether the device runs API 28 or later, matching which
            // signer field is read further down.
            int flags = Build.VERSION.SDK_INT >= 28 ? 134217728 : 64;
            try {
				packageInfo = packageManager.getPackageInfo(selectedApp.packageName, flags);
			} catch (PackageManager.NameNotFoundException e) {
				skippedCount++;
				continue;
			}
			int minSdkVersion = 0;
			// From API 24 the min SDK comes straight from ApplicationInfo; older devices parse the
			// app's compiled manifest instead.
			if (Build.VERSION.SDK_INT >= 24) {
				minSdkVersion = selectedApp.minSdkVersion;
			} else {
				PackageManager pm = packageManager;
				try {
                    Resources res = pm.getResourcesForApplication(selectedApp);
					XmlResourceParser manifestXml = res.getAssets().openXmlResourceParser("AndroidManifest.xml");
					// Starting at -1 makes the first pass call next(); the loop stops at the first
					// uses-sdk start tag or at document end, and any failure leaves the value at
					// 0, which then forms its own group.
					int eventType = -1;
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG && "uses-sdk".equals(manifestXml.getName())) {
							minSdkVersion = manifestXml.getAttributeIntValue(
									"http://schemas.android.com/apk/res/android", "minSdkVersion", 0);
							break;
						}
						eventType = manifestXml.next();
					}
				} catch (Exception ignored) {
				}
			}
			// Each map groups package names by a key and creates the list the first time that key
			// appears; the same pattern repeats for every category below.
			List minSdkGroup = minSdkMap.get(minSdkVersion);
			if (minSdkGroup == null) {
				minSdkGroup = new LinkedList();
				minSdkMap.put(minSdkVersion, minSdkGroup);
			}
			minSdkGroup.add(selectedApp.packageName);
			int targetSdkInt = selectedApp.targetSdkVersion;
			List targetSdkLogs = targetSdkMap.get(targetSdkInt);
			if (targetSdkLogs == null) {
				targetSdkLogs = new LinkedList();
				targetSdkMap.put(targetSdkInt, targetSdkLogs);
			}
			targetSdkLogs.add(selectedApp.packageName);
			int installLocation = packageInfo.installLocation;
			// Values other than 0, 1 and 2 are folded into -1, so for example 5 and -3 share one
			// group.
			if (installLocation != 0 && installLocation != 1 && installLocation != 2) {
				installLocation = -1;
			}
			List locGroup = installLocationGroups.groups.get(installLocation);
			if (locGroup == null) {
				locGroup = new LinkedList();
				installLocationGroups.groups.put(installLocation, locGroup);
			}
			locGroup.add(selectedApp.packageName);
        	// On API 28 and later, the signers from signingInfo are used when it is present;
        	// otherwise the signatures field is read.
        	android.content.pm.Signature[] signatures = Build.VERSION.SDK_INT >= 28 &&
                packageInfo.signingInfo != null ?
                packageInfo.signingInfo.getApkContentsSigners() :
                packageInfo.signatures;

			// Only the first signer is examined; with no signer, or a certificate that fails to
			// parse, the app lands in the n/a group.
			String sigAlgName = "n/a";
			if (signatures != null && signatures.length > 0) {
				android.content.pm.Signature signature = signatures[0];
				ByteArrayInputStream stream = new ByteArrayInputStream(signature.toByteArray());
				try {
                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
                    X509Certificate certificate =
                        (X509Certificate) certificateFactory.generateCertificate(stream);
					sigAlgName = certificate.getSigAlgName();
				} catch (CertificateException ignored) {
				}
			}
			List signGroup = signatureInfo.groups.get(sigAlgName);
			if (signGroup == null) {
				signGroup = new LinkedList();
				signatureInfo.groups.put(sigAlgName, signGroup);
			}
			signGroup.add(packageInfo.packageName);
			String installerPackageName = null;
			try {
				installerPackageName = packageManager.getInstallerPackageName(selectedApp.packageName);
			} catch (IllegalArgumentException ignored) {
			}
			// Apps carrying the system flag are filed under system whatever installer is reported;
			// an empty name, or a lookup that threw IllegalArgumentException, leaves the key null.
			if ("system".equalsIgnoreCase(installerPackageName) || ((selectedApp.flags & 1) == 1)) {
				installerPackageName = "system";
			}
			if (TextUtils.isEmpty(installerPackageName)) {
				installerPackageName = null;
			}
			List installerGroup = installerGroups.groups.get(installerPackageName);
			if (installerGroup == null) {
				installerGroup = new LinkedList();
				installerGroups.groups.put(installerPackageName, installerGroup);
			}
			installerGroup.add(selectedApp.packageName);

			String sourceDir = selectedApp.sourceDir;
			// ABI codes: -1 means no APK path or the APK could not be read, 0 means the APK opened
			// but no lib entry matched, 1 is arm64-v8a, 2 armeabi-v7a and 3 armeabi.
			int nativeLibFormat = -1;
			if (sourceDir == null || TextUtils.isEmpty(sourceDir)) {
				nativeLibFormat = -1;
			} else {
				try (ZipFile zipFile = new ZipFile(new File(selectedApp.sourceDir))) {
					Enumeration<? extends ZipEntry> entries = zipFile.entries();
					nativeLibFormat = 0;
					while (entries.hasMoreElements()) {
						String entryName = entries.nextElement().getName();
						if (entryName.startsWith("lib/")) {
							// arm64 wins and ends the scan; armeabi-v7a is tested before armeabi
							// because its name contains armeabi, and once 2 is set a later armeabi
							// entry cannot turn it into 3. For example, lib/armeabi/a.so followed
							// by lib/armeabi-v7a/b.so gives 3, then 2.
							if (entryName.contains("arm64-v8a")) {
								nativeLibFormat = 1;
								break;
							} else if (entryName.contains("armeabi-v7a")) {
								nativeLibFormat = 2;
							} else if (entryName.contains("armeabi") && nativeLibFormat != 2) {
								nativeLibFormat = 3;
							}
						}
					}
				} catch (Exception e) {
					nativeLibFormat = -1;
				}
			}
			// When the APK gave no answer, the directory holding nativeLibraryDir is listed: a
			// name with arm64 sets 1 and stops, a name with only arm sets 2, and with neither the
			// code stays 0 or -1.
			if (nativeLibFormat == 0 || nativeLibFormat == -1) {
				String nativeLibraryDir = selectedApp.nativeLibraryDir;
				if (nativeLibraryDir != null && !TextUtils.isEmpty(nativeLibraryDir)) {
					File nativeParent = new File(selectedApp.nativeLibraryDir).getParentFile();
					if (nativeParent != null) {
						String[] libArray = nativeParent.list();
						if (libArray != null) {
							for (String libName : libArray) {
								if (libName.contains("arm64")) {
									nativeLibFormat = 1;
									break;
								} else if (libName.contains("arm")) {
									nativeLibFormat = 2;
								}
							}
						}
					}
				}
			}
			List abiGroup = abiGroups.groups.get(nativeLibFormat);
			if (abiGroup == null) {
				abiGroup = new ArrayList();
				abiGroups.groups.put(nativeLibFormat, abiGroup);
			}
			abiGroup.add(selectedApp.packageName);
			// Each app that got past the PackageInfo lookup is counted here; a failed lookup was
			// counted as skipped instead.
			analyzedCount++;
		}
		GroupedApps groupedApps = new GroupedApps();
		Iterator minSdkIterator = minSdkMap.keySet().iterator();
		while (minSdkIterator.hasNext()) {
			int minSdk = (Integer) minSdkIterator.next();
			List<String> pkgs = minSdkMap.get(minSdk);
			// Min SDK groups go into GroupedApps and target SDK groups into SdkGroups; both lists
			// are then sorted by version, highest first.
			GroupedApps.Group appGroup = new GroupedApps.Group(minSdk, pkgs);
			groupedApps.groups.add(appGroup);
		}
		boolean isInterrupted = Thread.currentThread().isInterrupted();
		if (isInterrupted) {
			return;
		}
		Collections.sort(groupedApps.groups, new CountDescComparator());
		SdkGroups sdkGroups = new SdkGroups();
		Iterator targetSdkIterator = targetSdkMap.keySet().iterator();
		while (targetSdkIterator.hasNext()) {
			int targetSdk = (Integer) targetSdkIterator.next();
			List<String> targetPkgs = targetSdkMap.get(targetSdk);
			SdkGroups.SdkGroup sdkGroup = new SdkGroups.SdkGroup(targetSdk, targetPkgs);
			sdkGroups.groups.add(sdkGroup);
		}
		Collections.sort(sdkGroups.groups, new SdkDescComparator());
		// The category slots are 0 target SDK, 1 min SDK, 2 installer, 3 ABI, 4 signature and 5
		// install location; an empty category gets no slot at all.
		AnalyzeData analyzeData = new AnalyzeData(analyzedCount, skippedCount, systemApps.size(), userApps.size(),
				installedApplications.size(), totalSize);
		if (!sdkGroups.groups.isEmpty()) {
			analyzeData.groups.put(0, sdkGroups);
		}
		if (!groupedApps.groups.isEmpty()) {
			analyzeData.groups.put(1, groupedApps);
		}
		if (!installerGroups.groups.isEmpty()) {
			analyzeData.groups.put(2, installerGroups);
		}
		if (!abiGroups.groups.isEmpty()) {
			analyzeData.groups.put(3, abiGroups);
		}
		if (!signatureInfo.groups.isEmpty()) {
			analyzeData.groups.put(4, signatureInfo);
		}
		if (!installLocationGroups.groups.isEmpty()) {
			analyzeData.groups.put(5, installLocationGroups);
		}
		AppsResult appsResult = new AppsResult(host, analyzeData);
		// The finished result is handed to host's UI thread inside a TaskRunnable with code 29.
		host.runOnUiThread(new TaskRunnable(29, host, appsResult));
	}
}
