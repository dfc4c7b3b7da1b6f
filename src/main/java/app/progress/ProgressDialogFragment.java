/*
 * Shows one background task's progress in a non-cancelable dialog, keyed by the fragment tag
 * "TPDialog" plus the task id so that show and findByTaskId reach the same instance. Progress
 * arrives as TaskProgressInfo objects through updateProgress, which stores the latest one and
 * redraws the views when they exist. The latest info is kept across recreation through
 * onSaveInstanceState and onCreateDialog. A static set records the task ids of live dialogs
 * between onCreate and onDestroy. On dismissal, a task that BaseTask can still find is handed back
 * to TaskProgressManager, and the positive button switches between hide and retry through
 * showHideButton and showError.
 */
package app.progress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.base.AlertDialogBuilder;
import app.base.DialogShowListener;
import app.dialogs.ConfirmClickListener;
import app.listeners.MultiActionDialogListener;
import app.progress2.ShowTaskRunnable;
import app.progress2.TaskProgressManager;

import com.zenvevan.file.manager.R;

import stats.AdStatistics;

import concurrent.ThreadHelper;

import app.base.BaseDialogFragment;

import java.util.HashSet;
import java.util.Objects;

import player.controls.ClickHandler;
import player.controls.ViewClickAction;

import strings.StringUtils;

import task.BaseTask;

public class ProgressDialogFragment extends BaseDialogFragment {
    /**
     * Ids of dialogs between onCreate and onDestroy, shared by every instance and guarded by
     * synchronizing on the set itself. Because it is a set, a recreated dialog for the same task
     * adds its id only once, and the first onDestroy for that id removes it.
     */
    public static final HashSet<Long> activeTaskIds = new HashSet<>();
    public TextView taskNameView;
    public TextView fromView;
    public TextView toView;
    public TextView currentNameView;
    public TextView currentPercentView;
    public ProgressBar currentProgressBar;
    public TextView totalCountView;
    public TextView totalPercentView;
    public ProgressBar totalProgressBar;
    public TextView speedView;
    public TextView leftTimeView;
    public TextView totalProgressInfoView;
    public TextView messageView;
    /**
     * Latest progress shown. It is saved in onSaveInstanceState and read back in onCreateDialog,
     * and it is passed on to the manager when the dialog is dismissed.
     */
    public TaskProgressInfo progressInfo;
    @SuppressLint("InflateParams")
    public View contentView;
    public long taskId;
    /**
     * Optional hook that onDismiss runs after it hands the task back.
     */
    public Runnable dismissCallback;
    /**
     * When true, the next onResume dismisses the dialog.
     */
    public boolean dismissOnResume = false;

    /**
     * Returns null when the activity is not an AppCompatActivity or when no fragment carries this
     * task's tag.
     */
    public static ProgressDialogFragment findByTaskId(Activity activity, long taskId) {
        ProgressDialogFragment progressDialogFragment = null;
        if (activity instanceof AppCompatActivity) {
            progressDialogFragment = (ProgressDialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("TPDialog" + taskId);
        }
        return progressDialogFragment;
    }

    /**
     * Builds the arguments that onCreate and onCreateDialog read, then attaches the dialog under
     * the tag that findByTaskId looks up.
     */
    public static ProgressDialogFragment show(Activity activity, String str, long taskId, TaskProgressInfo taskProgressInfo) {
        FragmentManager supportFragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
        // showNow cannot be called once the state is saved, so the caller gets null instead and no
        // dialog appears.
        if (supportFragmentManager.isStateSaved()) {
            return null;
        }
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra.title", str);
        bundle.putLong("extra.task_id", taskId);
        bundle.putParcelable("extra.progress", taskProgressInfo);
        progressDialogFragment.setArguments(bundle);
        // showNow commits at once, so findByTaskId can find the dialog as soon as this returns.
        progressDialogFragment.showNow(supportFragmentManager, "TPDialog" + taskId);
        return progressDialogFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The id is needed before any dialog exists, both for the shared set and for the handoff
        // in onDismiss.
        this.taskId = requireArguments().getLong("extra.task_id");
        synchronized (activeTaskIds) {
            activeTaskIds.add(Long.valueOf(this.taskId));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Back presses and outside touches do not close the dialog, so it closes only through the
        // dialog's buttons or dismiss().
        setCancelable(false);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(requireContext());
        alertDialogBuilder.title = requireArguments().getString("extra.title");
        // Only the negative button stays cancel. The positive one starts as hide and is later
        // retargeted by showError and showHideButton.
        alertDialogBuilder.setNegativeButton(R.string.cancel, new ConfirmClickListener(this, 7));
        this.contentView = getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
        this.taskNameView = (TextView) this.contentView.findViewById(R.id.task_name);
        TextView textView = (TextView) this.contentView.findViewById(R.id.total_progress_info);
        this.totalProgressInfoView = textView;

        this.fromView = (TextView) this.contentView.findViewById(R.id.from);
        this.toView = (TextView) this.contentView.findViewById(R.id.to);

        this.currentNameView = (TextView) this.contentView.findViewById(R.id.current_name);
        this.currentPercentView = (TextView) this.contentView.findViewById(R.id.current_percent);
        this.currentProgressBar = (ProgressBar) this.contentView.findViewById(R.id.pb_current);
        this.totalCountView = (TextView) this.contentView.findViewById(R.id.total_progress_count);
        this.totalPercentView = (TextView) this.contentView.findViewById(R.id.total_percent);
        this.totalProgressBar = (ProgressBar) this.contentView.findViewById(R.id.pb_total);
        this.leftTimeView = (TextView) this.contentView.findViewById(R.id.left_time);
        this.speedView = (TextView) this.contentView.findViewById(R.id.speed);
        this.messageView = (TextView) this.contentView.findViewById(com.zenvevan.file.manager.R.id.message);
        alertDialogBuilder.customView = this.contentView;
        alertDialogBuilder.setPositiveButton(R.string.hide, new MultiActionDialogListener(this, 6));
        alertDialogBuilder.cancelable = false;
        Dialog dialog = alertDialogBuilder.create();
        // Saved state wins over the arguments, so a recreated dialog resumes from the last
        // progress it showed rather than from the progress it was first created with.
        if (bundle != null) {
            this.progressInfo = bundle.getParcelable("extra.progress");
        } else {
            this.progressInfo = requireArguments().getParcelable("extra.progress");
        }
        TaskProgressInfo taskProgressInfo = this.progressInfo;
        if (taskProgressInfo != null) {
            // contentView is set above, so this call redraws the views instead of only storing the
            // info.
            updateProgress(taskProgressInfo);
        }
        dialog.setOnShowListener(new DialogShowListener(dialog, 1));
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the add in onCreate under the same lock.
        synchronized (activeTaskIds) {
            activeTaskIds.remove(Long.valueOf(this.taskId));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        TaskProgressManager taskProgressManager = TaskProgressManager.getInstance();
        long taskId = this.taskId;
        TaskProgressInfo taskProgressInfo = this.progressInfo;
        // The lookup and the post happen while holding the manager's monitor. If the task is no
        // longer found, nothing is handed back and only the callback runs.
        synchronized (taskProgressManager) {
            // Hand the still running task back to the progress manager
            if (BaseTask.findById(taskId) != null) {
                // The handoff is posted to the main thread with the last progress this dialog
                // held, so the manager can continue showing the task after this dialog is gone.
                ThreadHelper.mainHandler.post(new ShowTaskRunnable(taskProgressManager, taskId, taskProgressInfo));
            }
        }
        Runnable runnable = this.dismissCallback;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets a dismissal requested while the fragment was not resumed take effect as soon as it
        // is.
        if (this.dismissOnResume) {
            dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Pairs with the saved-state read in onCreateDialog under the same key.
        bundle.putParcelable("extra.progress", this.progressInfo);
    }

    /**
     * Puts the dialog in a failed state: the speed is cleared, the time line shows the failed text
     * in a fixed color, and the message shows only when str is non-empty. The positive button
     * becomes retry and runs the given runnable.
     */
    public void showError(String str, Runnable runnable) {
        this.speedView.setText(null);
        this.leftTimeView.setTextColor(-65536);
        this.leftTimeView.setText(R.string.failed);
        if (!TextUtils.isEmpty(str)) {
            this.messageView.setText(str);
            this.messageView.setVisibility(View.VISIBLE);
        } else {
            this.messageView.setVisibility(View.GONE);
        }
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            // Setting the listener on the button itself replaces the dialog's own click handling,
            // so pressing retry does not dismiss the dialog.
            Button button = ((AlertDialog) dialog).getButton(-1);
            button.setText(R.string.action_retry);
            button.setOnClickListener(new ClickHandler(runnable, 11));
        }
    }

    /**
     * Undoes showError: it hides the message, restores the hide action on the positive button, and
     * copies speedView's colors back onto leftTimeView to clear the failure color.
     */
    public void showHideButton() {
        this.messageView.setVisibility(View.GONE);
        this.leftTimeView.setTextColor(this.speedView.getTextColors());
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            Button button = ((AlertDialog) dialog).getButton(-1);
            button.setText(R.string.hide);
            button.setOnClickListener(new ViewClickAction(this, 13));
        }
    }

    @SuppressLint({"SetTextI18n"})
    public void updateProgress(TaskProgressInfo taskProgressInfo) {
        this.progressInfo = taskProgressInfo;
        if (this.contentView != null) {
            Objects.toString(taskProgressInfo);
            String formatSize = AdStatistics.formatSize(taskProgressInfo.totalLength);
            this.taskNameView.setText(getString(R.string.name) + ": " + taskProgressInfo.taskName);
            // An empty or null source hides the line. Otherwise a trailing "/" is added only if it
            // is missing, so "/sdcard/Download" is shown as "/sdcard/Download/".
            if (TextUtils.isEmpty(taskProgressInfo.from)) {
                this.fromView.setVisibility(View.GONE);
            } else {
                this.fromView.setVisibility(View.VISIBLE);
                this.fromView.setText(getString(R.string.from) + ": " +
                        taskProgressInfo.from + (taskProgressInfo.from.endsWith("/") ? "" : "/"));
            }
            if (TextUtils.isEmpty(taskProgressInfo.to)) {
                this.toView.setVisibility(View.GONE);
            } else {
                this.toView.setVisibility(View.VISIBLE);
                this.toView.setText(getString(R.string.to) + ": " +
                        taskProgressInfo.to + (taskProgressInfo.to.endsWith("/") ? "" : "/"));
            }
            // A null or empty current name prints as an empty value after the label.
            this.currentNameView.setText(getString(R.string.current) + ": " + (TextUtils.isEmpty(taskProgressInfo.currentName) ? "" : taskProgressInfo.currentName));
            // Every optional view is made visible first, and the mask checks below hide the ones
            // that do not apply, so no view stays hidden from a previous update.
            this.leftTimeView.setVisibility(View.VISIBLE);
            this.speedView.setVisibility(View.VISIBLE);
            this.currentProgressBar.setVisibility(View.VISIBLE);
            this.totalProgressBar.setVisibility(View.VISIBLE);
            this.currentPercentView.setVisibility(View.VISIBLE);
            this.totalPercentView.setVisibility(View.VISIBLE);
            this.totalProgressInfoView.setVisibility(View.VISIBLE);
            // Bit 2 of the mask enables the current-item section. The default mask of 6 shows both
            // sections.
            if ((taskProgressInfo.progressMask & 2) != 0) {
                // Uses float division truncated toward zero: 250 of 1000 gives 0.25 * 100 = 25,
                // shown as "25%". If the length is 0, the result is NaN (cast to 0) or Infinity
                // (cast to Integer.MAX_VALUE).
                int currentPercent = (int) (((((float) taskProgressInfo.currentProgress) * 1.0f) / ((float) taskProgressInfo.currentLength)) * 100.0f);
                this.currentPercentView.setText(currentPercent + "%");
                this.currentProgressBar.setProgress(currentPercent);
            } else {
                this.currentProgressBar.setVisibility(View.GONE);
                this.currentPercentView.setVisibility(View.GONE);
            }
            // Bit 4 enables the total section, with its count, percent, byte progress, remaining
            // time and speed.
            if ((taskProgressInfo.progressMask & 4) != 0) {
                this.totalCountView.setText(getString(R.string.total) + ": " + taskProgressInfo.currentCount + "/" + taskProgressInfo.totalCount);
                // The total bar is put on a 0 to 100 scale to match the integer percent computed
                // next.
                this.totalProgressBar.setMax(100);
                int totalPercent = (int) (((((float) taskProgressInfo.totalProgress) * 1.0f) / ((float) taskProgressInfo.totalLength)) * 100.0f);
                this.totalPercentView.setText(totalPercent + "%");
                this.totalProgressBar.setProgress(totalPercent);
                this.totalProgressInfoView.setText(getString(R.string.progress) + ": " + AdStatistics.formatSize(taskProgressInfo.totalProgress) + " / " + formatSize);
                // Status 0 is checked before completion, so a task with status 0 always shows the
                // calculating text with an empty speed, even when its progress is full.
                if (taskProgressInfo.status == 0) {
                    this.leftTimeView.setText(R.string.calulating);
                    this.speedView.setText(null);
                    return;
                } else if (taskProgressInfo.totalProgress == taskProgressInfo.totalLength) {
                    this.leftTimeView.setText(R.string.will_done);
                    this.speedView.setText(null);
                    return;
                } else {
                    // A speed of 0 shows calculating instead of a time, but the speed line below
                    // is still filled.
                    if (taskProgressInfo.speed == 0) {
                        this.leftTimeView.setText(getString(R.string.left_time) + ": " + getString(R.string.calulating));
                    } else {
                        // Split the remaining seconds into hh:mm:ss
                        long leftTime = taskProgressInfo.leftTime;
                        // With leftTime 3725, hours = 1, hourSeconds = 3600, minutes = 125 / 60 =
                        // 2 and seconds = 3725 - 3600 - 120 = 5. Each part below 10 is given the
                        // "0" prefix.
                        long hours = leftTime / 60 / 60;
                        long hourSeconds = hours * 60 * 60;
                        long minutes = (leftTime - hourSeconds) / 60;
                        long seconds = leftTime - hourSeconds - 60 * minutes;
                        TextView textView = this.leftTimeView;
                        StringBuilder sb = new StringBuilder();
                        sb.append(getString(R.string.left_time));
                        sb.append(": ");
                        StringUtils.appendPadded(sb, hours < 10 ? "0" : "", hours, ":");
                        StringUtils.appendPadded(sb, minutes < 10 ? "0" : "", minutes, ":");
                        sb.append(seconds < 10 ? "0" : "");
                        sb.append(seconds);
                        textView.setText(sb.toString());
                    }
                    this.speedView.setText(AdStatistics.formatSize(taskProgressInfo.speed) + "/s");
                    return;
                }
            } else {
                // Without bit 4, the total views are hidden and totalCountView shows only the
                // formatted bytes processed so far.
                this.leftTimeView.setVisibility(View.GONE);
                this.speedView.setVisibility(View.GONE);
                this.totalProgressBar.setVisibility(View.GONE);
                this.totalPercentView.setVisibility(View.GONE);
                this.totalProgressInfoView.setVisibility(View.GONE);
                this.totalCountView.setText(getString(R.string.total) + ": " + AdStatistics.formatSize(taskProgressInfo.totalProgress));
            }
        }
    }
}
