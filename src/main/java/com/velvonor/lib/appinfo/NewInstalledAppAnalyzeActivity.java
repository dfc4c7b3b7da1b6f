/*
 * Shows an analysis of a newly installed app, named by the args_pkg_name intent extra. onCreate
 * finishes early when the name is empty or the package is not installed. Otherwise it binds the
 * ad, info and permission containers, starts a background thread with a runnable bound to this
 * activity, and loads a native ad unless the user is pro. AppAnalyzeData gathers general details
 * and non-normal permissions from a TabHolder. NewAppAdListener stores the shown ad in adView, and
 * onDestroy releases it.
 */
package com.velvonor.lib.appinfo;

import adloader.StringUtils;

import ads.AdConfigs;

import adui.AdPlaceholders;

import app.analytics.AnalyticsHeartbeat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.billing.ProManager;

import com.zenvevan.file.manager.R;

import holder.TabHolder;

import appinfo.ui.GeneralInfoTab;
import appinfo.ui.PermissionsTab2;

import java.util.ArrayList;

import ads.AdView2;

import app.base.BaseActivity;

import external.ExternalAppUtils;

public class NewInstalledAppAnalyzeActivity extends AppCompatActivity {
	public static final int DEFAULT_FLAG = 0;
	public CardView adContainer;
	public AdView2 adView;
	public ViewGroup infoContainer;
	public String pkgName;
	public LinearLayout permissionContainer;

	public static final class AppAnalyzeData {
		public final ArrayList<PermissionsTab2.PermissionInfo2> sensitivePermissions = new ArrayList<>();
		public String path;
		public String appName;
		public String packageName;
		public String versionName;
		public String apkSize;
		public int targetApi;
		public String nativeLibs;
		public Drawable icon;

		/**
		 * Tab 0 is read as the general info and tab 9 as the permissions. A null entry leaves the
		 * matching fields at their defaults; with no tab 9, for example, sensitivePermissions
		 * stays empty.
		 */
		public AppAnalyzeData(TabHolder list) {
			GeneralInfoTab generalTab = (GeneralInfoTab) list.get(0);
			if (generalTab != null) {
				appName = generalTab.appName;
				packageName = generalTab.packageName;
				path = generalTab.apkPath;
				versionName = generalTab.versionName;
				apkSize = generalTab.apkSize;
				icon = generalTab.icon;
				targetApi = generalTab.targetSdk;
				nativeLibs = generalTab.nativeLib;
			}
			PermissionsTab2 permissionsTab = (PermissionsTab2) list.get(9);
			if (permissionsTab != null) {
				for (PermissionsTab2.PermissionInfo2 info : (ArrayList<PermissionsTab2.PermissionInfo2>) permissionsTab.permissions) {
					boolean isDangerous = false;
					// Null entries and empty levels are never added. A level such as "dangerous"
					// is kept, and any level whose text contains "normal" is dropped.
					if (info != null && !TextUtils.isEmpty(info.protectionLevel)) {
						String level = info.protectionLevel;
						// every protection level other than "normal" is listed
						isDangerous = !TextUtils.isEmpty(level) && !level.contains("normal");
					}
					if (isDangerous) {
						sensitivePermissions.add(info);
					}
				}
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that the window and the views inflated
		// afterwards use it.
		setTheme(R.style.DocumentsTheme_ActionBar_AppInfo);
		super.onCreate(savedInstanceState);
		BaseActivity.applyStatusBarDefaults(this);
		BaseActivity.applyToolbarElevation(this);
		BaseActivity.applyLightStatusIcons(this);
		setContentView(R.layout.appi_activity_new_installed_app_analyze);
		Intent intent = getIntent();
		pkgName = intent.getStringExtra("args_pkg_name");
		// A missing extra gives null, which TextUtils.isEmpty treats the same as an empty name.
		if (TextUtils.isEmpty(pkgName)) {
			finish();
			return;
		}
		if (!ExternalAppUtils.isInstalled(this, pkgName)) {
			Toast.makeText(this, R.string.appi_activity_not_found, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		adContainer = findViewById(R.id.ad_container);
		infoContainer = findViewById(R.id.info_container);
		permissionContainer = findViewById(R.id.permission_content);
		new Thread(new androidx.activity.b_2(this, 23)).start();
		// Pro users never see the card. Other users get the container set up first, and the
		// listener later replaces its contents with the loaded ad.
		if (ProManager.instance.isProUser()) {
			adContainer.setVisibility(View.GONE);
		} else {
			AdPlaceholders.setupAdContainer(adContainer, true);
			StringUtils.loadAd(this, AdConfigs.getNativeConfig(R.string.admob_id_native_newapp, "NativeNewApp"), new NewAppAdListener(this));
		}
		AnalyticsHeartbeat.logEventKey("newapp_ana_show");
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		AdView2 adView2 = this.adView;
		// adView is null when no ad was ever shown, for example for pro users or after a failed
		// load.
		if (adView2 != null) {
			adView2.destroy();
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
