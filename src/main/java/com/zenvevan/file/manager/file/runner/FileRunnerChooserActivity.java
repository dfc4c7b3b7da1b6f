/*
 * Lets the user choose which app opens a file. The starting intent arrives as the "key_starter"
 * extra, and collectApps filters resolved activities into the shared apps list. RunnerAdapter
 * shows that list with the radio button at selectedIndex checked, and launchApp sends the intent
 * to the chosen component, then finishes. onCreate must succeed before collectApps or launchApp
 * runs, since they rely on packageManager, starterIntent and extension set there. Unless
 * forceMimeType is set, each launch with a known extension records an open count and time per
 * extension and component in RunnerDatabase.
 */
package com.zenvevan.file.manager.file.runner;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.base.DefaultActivity;
import app.runner.RunnerChooserTask;
import concurrent.ThreadHelper;
import player.controls.DispatchingClickListener;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.utils.DownloaderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import permissions.PermissionUtils;

public class FileRunnerChooserActivity extends DefaultActivity {

  public static final int DEFAULT_POSITION = 0;

  /**
   * The intent launchApp finally starts; read from the "key_starter" extra and given the chosen
   * component just before launch.
   */
  public Intent starterIntent;
  public PackageManager packageManager;
  /**
   * Key for the usage records; when empty, launchApp records nothing and only launches.
   */
  public String extension;
  /**
   * Candidate apps in display order for RunnerAdapter; collectApps only appends, and skips entries
   * equal to one already present.
   */
  public final ArrayList<RunnerApp> apps;
  /**
   * Position whose radio button is shown checked on bind; starts at 0.
   */
  public int selectedIndex;
  public RunnerAdapter adapter;
  /**
   * When true, launchApp skips writing usage records; read from "key_force_mime_type", false if
   * absent.
   */
  public boolean forceMimeType;

  public FileRunnerChooserActivity() {
    apps = new ArrayList<>();
    selectedIndex = 0;
    forceMimeType = false;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each missing precondition (launch intent, starter extra, package manager) shows the
    // no-application toast and finishes, so later code can rely on starterIntent and
    // packageManager being non-null.
    Intent starter = getIntent();
    if (starter == null) {
      showNoAppAndFinish();
      return;
    }
    starterIntent = starter.getParcelableExtra("key_starter");
    if (starterIntent == null) {
      showNoAppAndFinish();
      return;
    }
    packageManager = getPackageManager();
    if (packageManager == null) {
      showNoAppAndFinish();
      return;
    }
    extension = starter.getStringExtra("key_extension");
    forceMimeType = starter.getBooleanExtra("key_force_mime_type", false);
    Handler mainHandler = ThreadHelper.mainHandler;
    // The chooser work runs on a new thread, so onCreate returns without waiting for it.
    new Thread(new RunnerChooserTask(this, 0)).start();
  }

  public final void showNoAppAndFinish() {
    Toast.makeText(this, R.string.toast_no_application, Toast.LENGTH_SHORT).show();
    finish();
  }

  /**
   * Turns a list of ResolveInfo into RunnerApp entries tagged with action str; elements of any
   * other type make the cast throw. Entries are dropped when activity info is missing or unnamed,
   * when it names this app's DocumentsActivity or DownloaderActivity, when it is not exported or
   * disabled, when it needs a permission this app lacks, or when the label is empty, the icon
   * null, or loading either throws.
   */
  public final void collectApps(String str, List list) {
    for (Object obj : list) {
      ResolveInfo reslInfo = (ResolveInfo) obj;
      if (reslInfo.activityInfo == null) {
        continue;
      }
      if (TextUtils.isEmpty(reslInfo.activityInfo.packageName)) {
        continue;
      }
      if (TextUtils.isEmpty(reslInfo.activityInfo.name)) {
        continue;
      }
      if (DocumentsActivity.class.getName().equals(reslInfo.activityInfo.name)) {
        continue;
      }
      if (DownloaderActivity.class.getName().equals(reslInfo.activityInfo.name)) {
        continue;
      }
      if (!reslInfo.activityInfo.exported) {
        continue;
      }
      if (!reslInfo.activityInfo.isEnabled()) {
        continue;
      }

      // A null permission means none is required; otherwise the entry is kept only if
      // PermissionUtils reports the permission held.
      String s = reslInfo.activityInfo.permission;
      if (s != null) {
        if (!PermissionUtils.hasPermission(this, s)) {
          continue;
        }
      }

      RunnerApp app = new RunnerApp();
      app.action = str;

      try {
        app.label = reslInfo.loadLabel(packageManager);
        if (TextUtils.isEmpty(app.label)) {
          continue;
        }

        app.icon = reslInfo.loadIcon(packageManager);
        if (app.icon == null) {
          continue;
        }
      } catch (Exception e) {
        continue;
      }

      app.componentName =
          new ComponentName(reslInfo.activityInfo.packageName, reslInfo.activityInfo.name);
      // equals compares only component and action, so one activity resolved for two different
      // actions yields two entries, while the same pair found twice is added once.
      if (apps.contains(app)) {
        continue;
      }

      apps.add(app);
    }
  }

  /**
   * Records the choice, then starts starterIntent at cn; the activity finishes whether or not the
   * start succeeds.
   */
  public final void launchApp(ComponentName cn) {
    if (!forceMimeType
        && !TextUtils.isEmpty(extension)
        && cn != null) {
      // acquire and release keep the shared connection open for this use; release runs in finally
      // even when the query or write throws.
      RunnerDatabase.acquire();
      try {
        Cursor cursor =
            RunnerDatabase.database.query(
                "file_runner",
                null,
                "extension = ? AND cn = ? ",
                new String[] {extension, cn.flattenToString()},
                null,
                null,
                null);

        try {
          ContentValues contentValues = new ContentValues();
          contentValues.put("extension", extension);
          contentValues.put("cn", cn.flattenToString());
          contentValues.put("last_open_time", System.currentTimeMillis());
          // An existing row for this extension and component gets its count raised and its time
          // refreshed, e.g. count 3 becomes 4; otherwise a new row starts at count 1.
          if (cursor.moveToFirst()) {
            long lastOpenTime = cursor.getLong(cursor.getColumnIndex("last_open_time"));
            int openCount = cursor.getInt(cursor.getColumnIndex("open_count"));
            contentValues.put("open_count", openCount + 1);
            long row_id = cursor.getLong(cursor.getColumnIndex("_id"));
            RunnerDatabase.database.update(
                "file_runner", contentValues, "_id = ? ", new String[] {String.valueOf(row_id)});
          } else {
            contentValues.put("open_count", 1);
            RunnerDatabase.database.insert("file_runner", "", contentValues);
          }
          cursor.close();
        } catch (Throwable error) {
          if (cursor != null) {
            try {
              cursor.close();
            } catch (Throwable suppressed) {
              error.addSuppressed(suppressed);
            }
          }

          throw error;
        }
      } finally {
        RunnerDatabase.release();
      }
    }

    starterIntent.setComponent(cn);
    starterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Uri data_uri = starterIntent.getData();
    // URI access is granted to the target package before starting; a SecurityException here is
    // ignored so the launch is still attempted.
    if (data_uri != null) {
      try {
        grantUriPermission(cn.getPackageName(), data_uri, 3);
      } catch (SecurityException e) {}
    }

    try {
      startActivity(starterIntent);
    } catch (ActivityNotFoundException | SecurityException ee) {
      Toast.makeText(this, R.string.cant_open_app, Toast.LENGTH_SHORT).show();
    }

    finish();
  }

  /**
   * Chooser list entry whose identity is component plus action; label and icon are ignored, so
   * equals and hashCode stay consistent.
   */
  public static final class RunnerApp {
    public ComponentName componentName;
    public CharSequence label;
    public Drawable icon;
    public String action;

    @Override
    public final boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof RunnerApp)) return false;
      RunnerApp that = (RunnerApp) o;
      return Objects.equals(componentName, that.componentName)
          && TextUtils.equals(action, that.action);
    }

    @Override
    public final int hashCode() {
      return Objects.hash(componentName, action);
    }

    @Override
    public final String toString() {
      return "FileRunnerApp{"
          + "cn="
          + componentName
          + ", label="
          + label
          + ", icon="
          + icon
          + ", action='"
          + action
          + '\''
          + '}';
    }
  }

  public final class AppViewHolder extends RecyclerView.ViewHolder {
    public final FileRunnerChooserActivity outer = FileRunnerChooserActivity.this;
    public TextView labelView;
    public RadioButton radioButton;
    public ImageView iconView;

    public AppViewHolder(View view) {
      super(view);
      labelView = view.findViewById(R.id.label);
      radioButton = view.findViewById(R.id.radio_button);
      iconView = view.findViewById(R.id.icon);
      view.setOnClickListener(new DispatchingClickListener(this, 4));
    }
  }

  /**
   * Binds apps to rows, checking only the row at selectedIndex, so changing selectedIndex needs a
   * rebind before the display follows.
   */
  public final class RunnerAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;

    public RunnerAdapter() {
      inflater = LayoutInflater.from(FileRunnerChooserActivity.this);
    }

    @Override
    public final int getItemCount() {
      return apps.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      AppViewHolder viewHolder = (AppViewHolder) holder;
      RunnerApp app = (RunnerApp) apps.get(position);
      viewHolder.radioButton.setChecked(position == selectedIndex);
      viewHolder.labelView.setText(app.label);
      viewHolder.iconView.setImageDrawable(app.icon);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AppViewHolder(inflater.inflate(R.layout.item_file_runner, parent, false));
    }
  }
}
