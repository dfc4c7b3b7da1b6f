/*
 * Activity whose "extra.type" intent extra picks a dialog to show, finishing itself when there is
 * nothing valid to show. Type 1 shows a progress dialog fragment for the task found by
 * "extra.task_id", unless one is already showing for it. Type 2 shows a non-cancelable alert built
 * from "extra.title" and "extra.message". taskId is set in onCreate and read again in onResume,
 * which attaches a dismiss callback to the type-1 fragment or finishes when it is gone.
 */
package com.zenvevan.file.manager.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.base.AlertDialogBuilder;
import app.base.BaseActivity;
import app.base.DialogBuilder;

import compat.DispatchTask;

import app.dialogs.DialogClickListener2;

import app.progress.ProgressDialogFragment;
import app.progress.TaskProgressInfo;

import task.BaseTask;

import java.util.HashSet;

//Dialog manager activity
public class ShowDialogActivity extends BaseActivity {

    public static final int DEFAULT_TYPE = 0;

    public long taskId;

    @Override
    public final boolean isNotSplashActivity() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as -1 and falls to the default branch, which finishes.
        int type = getIntent().getIntExtra("extra.type", -1);

        switch (type) {
            case 1:
                taskId = getIntent().getLongExtra("extra.task_id", -1);

                BaseTask task = BaseTask
                        .findById(taskId);

                // An unknown id, including the -1 default, finds no task, so nothing is shown.
                if (task == null) {
                    finish();
                    return;
                }

                // Only on first creation; after a recreation the fragment manager restores the
                // existing fragment, so showing it again would stack a second one.
                if (savedInstanceState == null) {
                    HashSet<Long> shownTasks = ProgressDialogFragment.activeTaskIds;
                    boolean taskExists;
                    // The set is a shared static collection, so the lookup locks the set itself.
                    synchronized (shownTasks) {
                        taskExists = shownTasks.contains(taskId);
                    }
                    // Another dialog already tracks this task, so this activity closes instead of
                    // adding a duplicate.
                    if (taskExists)
                        finish();
                    else
                    {
                        TaskProgressInfo progressInfo
                                = getIntent().getParcelableExtra("extra.progress");

                        ProgressDialogFragment
                                .show(this, task.getMessage(), task.id, progressInfo);
                    }
                }

                break;
            case 2:
                Intent intent = getIntent();
                String title = intent.getStringExtra("extra.title");
                String msg = intent.getStringExtra("extra.message");
                // Both texts are required; either one empty or missing closes the activity.
                if (TextUtils.isEmpty(title)
                        || TextUtils.isEmpty(msg))
                    finish();
                else {
                    DialogBuilder builder = new AlertDialogBuilder(this);
                    builder.title = title;
                    builder.message = msg;
                    // Not cancelable, so the OK button is the way out.
                    builder.cancelable = false;
                    builder.setNegativeButton(android.R.string.ok
                            , new DialogClickListener2(this, 7));
                    builder.show();
                }
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs after onCreate, including after a recreation, so taskId is already set here.
        if (getIntent().getIntExtra("extra.type", -1) == 1) {
            ProgressDialogFragment fragment = ProgressDialogFragment
                    .findByTaskId(this, taskId);
            if (fragment != null)
                fragment.dismissCallback = new DispatchTask(this, 27);
            else
                finish();
        }
    }
}
