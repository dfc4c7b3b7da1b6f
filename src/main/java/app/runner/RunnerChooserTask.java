/*
 * Resolves which app should open a file and then shows the app chooser, with the two steps split
 * across two modes of one Runnable. The background mode first tries a saved default runner for the
 * file's extension and, if it still resolves, launches it on the UI thread. Otherwise it collects
 * the VIEW and EDIT handlers and either reports that none exist, opens the single handler, or
 * sorts the list by stored usage. It then posts a mode 1 instance, which builds the chooser dialog
 * from the activity's list. The activity's apps list is filled here before mode 1 reads it.
 */
package app.runner;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import actions.ConsumerAction;

import app.filemanager.util.ClipboardHelper;
import app.task.TaskRunnable;
import app.tasks.NotifyTask;
import dialogs.DialogClickListener;
import app.ui.listeners.ActionClickListener;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.file.runner.FileRunnerChooserActivity;
import com.zenvevan.file.manager.file.runner.RunnerAppComparator;
import com.zenvevan.file.manager.file.runner.RunnerDatabase;
import com.zenvevan.file.manager.video.VideoPlayerActivity;

import compat.DispatchTask;

import external.ExternalAppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mode 0 resolves the runner apps for the file in the background,
 * mode 1 shows the chooser dialog on the UI thread.
 */
public final class RunnerChooserTask implements Runnable {
    public final int mode;
    public final FileRunnerChooserActivity activity;

    public RunnerChooserTask(FileRunnerChooserActivity fileRunnerChooserActivity, int mode) {
        this.mode = mode;
        this.activity = fileRunnerChooserActivity;
    }

    @Override
    public final void run() {
        ComponentName componentName;
        Map hashMap;
        switch (this.mode) {
            case 0:
                FileRunnerChooserActivity fileRunnerChooserActivity = this.activity;
                ComponentName defaultRunner = null;
                // A forced MIME type or a missing extension skips the saved default runner
                // entirely.
                if (!fileRunnerChooserActivity.forceMimeType && !TextUtils.isEmpty(fileRunnerChooserActivity.extension)) {
                    String extension = fileRunnerChooserActivity.extension;
                    RunnerDatabase.RunnerDatabaseHelper runnerDatabaseHelper = RunnerDatabase.helper;
                    if (TextUtils.isEmpty(extension)) {
                        componentName = null;
                    } else {
                        // Every database access is wrapped in acquire and release, with release in
                        // finally so a failing query still releases.
                        RunnerDatabase.acquire();
                        try (Cursor query = RunnerDatabase.database.query("default_runner", null, "extension = ?", new String[]{extension}, null, null, null)) {
                            if (query.moveToFirst()) {
                                // The stored "cn" value is a flattened component name and is
                                // turned back into a ComponentName.
                                componentName = ComponentName.unflattenFromString(query.getString(query.getColumnIndex("cn")));
                            } else {
                                componentName = null;
                            }
                        } finally {
                            RunnerDatabase.release();
                        }
                    }
                    if (componentName != null) {
                        Intent intent = new Intent(fileRunnerChooserActivity.starterIntent);
                        intent.setComponent(componentName);
                        intent.setAction("android.intent.action.VIEW");
                        List<ResolveInfo> queryIntentActivities = fileRunnerChooserActivity.packageManager.queryIntentActivities(intent, 65536);
                        // The saved runner is first tried for VIEW and then for EDIT. Only if both
                        // return no activities is it cleared from the database.
                        if (queryIntentActivities.isEmpty()) {
                            intent.setAction("android.intent.action.EDIT");
                            queryIntentActivities = fileRunnerChooserActivity.packageManager.queryIntentActivities(intent, 65536);
                            if (queryIntentActivities.isEmpty()) {
                                // The saved default runner can no longer handle the file, forget it
                                RunnerDatabase.saveDefaultRunner(fileRunnerChooserActivity.extension, null);
                            }
                        }
                        // The saved runner is used only when one of the two actions still resolves
                        // to an activity.
                        if (!queryIntentActivities.isEmpty()) {
                            defaultRunner = componentName;
                        }
                    }
                }
                // The task stops here, with nothing posted, whenever isActivityUsable returns
                // true. The same check repeats after collection.
                if (ClipboardHelper.isActivityUsable(fileRunnerChooserActivity)) {
                    return;
                }
                if (defaultRunner != null) {
                    fileRunnerChooserActivity.runOnUiThread(new TaskRunnable(15, fileRunnerChooserActivity, defaultRunner));
                    return;
                }
                // The list is rebuilt on every run. VIEW handlers are collected before EDIT
                // handlers, on a copy of the starter intent.
                fileRunnerChooserActivity.apps.clear();
                Intent intent2 = new Intent(fileRunnerChooserActivity.starterIntent);
                intent2.setAction("android.intent.action.VIEW");
                fileRunnerChooserActivity.collectApps("android.intent.action.VIEW", fileRunnerChooserActivity.packageManager.queryIntentActivities(intent2, 65536));
                intent2.setAction("android.intent.action.EDIT");
                fileRunnerChooserActivity.collectApps("android.intent.action.EDIT", fileRunnerChooserActivity.packageManager.queryIntentActivities(intent2, 65536));
                // For video types, the app's own VideoPlayerActivity is added when no collected
                // handler belongs to the app's own package.
                if (ExternalAppUtils.matchesMimeType("video/*", fileRunnerChooserActivity.starterIntent.getType())) {
                    boolean hasOwnPlayer = false;
                    for (FileRunnerChooserActivity.RunnerApp runnerApp : (ArrayList<FileRunnerChooserActivity.RunnerApp>) fileRunnerChooserActivity.apps) {
                        if ("com.zenvevan.file.manager".equals(runnerApp.componentName.getPackageName())) {
                            hasOwnPlayer = true;
                        }
                    }
                    if (!hasOwnPlayer) {
                        fileRunnerChooserActivity.collectApps("android.intent.action.VIEW", fileRunnerChooserActivity.packageManager.queryIntentActivities(new Intent(fileRunnerChooserActivity, VideoPlayerActivity.class), 65536));
                    }
                }
                // No handlers at all hands off to a UI-thread task instead of showing an empty
                // chooser.
                if (fileRunnerChooserActivity.apps.isEmpty()) {
                    fileRunnerChooserActivity.runOnUiThread(new DispatchTask(fileRunnerChooserActivity, 15));
                    return;
                }
                if (ClipboardHelper.isActivityUsable(fileRunnerChooserActivity)) {
                    return;
                }
                // A single handler skips the chooser and goes to a UI-thread action.
                if (fileRunnerChooserActivity.apps.size() == 1) {
                    fileRunnerChooserActivity.runOnUiThread(new ConsumerAction(fileRunnerChooserActivity, 10));
                    return;
                }
                String currentExtension = fileRunnerChooserActivity.extension;
                RunnerDatabase.RunnerDatabaseHelper databaseHelper = RunnerDatabase.helper;
                // Without an extension there is no usage data, and the empty map leads to the
                // default comparator below.
                if (TextUtils.isEmpty(currentExtension)) {
                    hashMap = Collections.emptyMap();
                } else {
                    RunnerDatabase.acquire();
                    try {
                        hashMap = new HashMap();
                        try (Cursor openQuery = RunnerDatabase.database.query("file_runner", new String[]{"cn", "last_open_time", "open_count"}, "extension = ? ", new String[]{currentExtension}, null, null, null)) {
                            if (openQuery.moveToFirst()) {
                                int cnIndex = openQuery.getColumnIndex("cn");
                                int lastOpenTimeIndex = openQuery.getColumnIndex("last_open_time");
                                int openCountIndex = openQuery.getColumnIndex("open_count");
                                // Builds one OpenData per stored row for this extension, keyed by
                                // component name for ChooserSortComparator mode 0.
                                do {
                                    RunnerDatabase.OpenData openData = new RunnerDatabase.OpenData();
                                    openData.extension = currentExtension;
                                    openData.componentName = ComponentName.unflattenFromString(openQuery.getString(cnIndex));
                                    openData.openCount = openQuery.getInt(openCountIndex);
                                    openData.lastOpenTime = openQuery.getLong(lastOpenTimeIndex);
                                    hashMap.put(openData.componentName, openData);
                                } while (openQuery.moveToNext());
                            }
                        }
                    } finally {
                        RunnerDatabase.release();
                    }
                }
                // Stored usage ordering applies only when the MIME type is not forced and at least
                // one row was found. Otherwise RunnerAppComparator decides the order.
                if (fileRunnerChooserActivity.forceMimeType || hashMap.isEmpty()) {
                    Collections.sort(fileRunnerChooserActivity.apps, new RunnerAppComparator());
                } else {
                    Collections.sort(fileRunnerChooserActivity.apps, new ChooserSortComparator(hashMap, 0));
                }
                // The dialog must be built on the UI thread, so it is posted as mode 1 after apps
                // is sorted.
                fileRunnerChooserActivity.runOnUiThread(new RunnerChooserTask(fileRunnerChooserActivity, 1));
                return;
            default:
                FileRunnerChooserActivity chooserActivity = this.activity;
                int defaultPosition = FileRunnerChooserActivity.DEFAULT_POSITION;
                // An activity that is finishing or destroyed gets no dialog.
                if (chooserActivity.isFinishing() || chooserActivity.isDestroyed()) {
                    return;
                }
                View inflate = LayoutInflater.from(chooserActivity).inflate(R.layout.dialog_file_runner_chooser, null);
                RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
                // The adapter is stored on the activity as well as set on the list.
                FileRunnerChooserActivity.RunnerAdapter runnerAdapter = chooserActivity.new RunnerAdapter();
                chooserActivity.adapter = runnerAdapter;
                recyclerView.setAdapter(runnerAdapter);
                inflate.post(new NotifyTask(11, recyclerView, inflate));
                AlertDialog.Builder builder = new AlertDialog.Builder(chooserActivity);
                builder.setTitle(R.string.file_runner_chooser_open_with);
                // Dismissing the dialog finishes the chooser activity through
                // ChooserDismissListener mode 0.
                AlertDialog.Builder dialogBuilder = builder.setView(inflate).setOnDismissListener(new ChooserDismissListener(chooserActivity, 0));
                // A forced MIME type offers a single open action. Otherwise the choices are open
                // once or always.
                if (chooserActivity.forceMimeType) {
                    dialogBuilder.setPositiveButton(R.string.menu_open, null);
                } else {
                    dialogBuilder.setPositiveButton(R.string.open_once, null);
                    dialogBuilder.setNegativeButton(R.string.always, null);
                }
                // The buttons are created with null listeners and given their own click listeners
                // after show(), so pressing them does not dismiss the dialog by itself.
                AlertDialog dialog = dialogBuilder.show();
                Button positiveButton = dialog.getButton(-1);
                positiveButton.setOnClickListener(new DialogClickListener(1, chooserActivity, dialog));
                Button negativeButton = dialog.getButton(-2);
                negativeButton.setOnClickListener(new ActionClickListener(3, chooserActivity, dialog));
                return;
        }
    }
}
