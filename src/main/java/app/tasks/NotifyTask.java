/*
 * Delivers a background result on the main thread. The creator picks a kind number, and run casts
 * the target and value to the types that kind expects. Kinds cover store product lists, the height
 * of a chooser's app list, cloud drive space, failed compress or extract tasks, cache scan
 * progress, the path bar's document and analysis results. An unlisted kind throws, and a target or
 * value of the wrong type fails with a ClassCastException.
 */
package app.tasks;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import analysis.BaseAnalyzer;
import app.analyze.AnalyzeState;
import app.cache.CacheScanBase;
import app.clean.DetailFragment;
import app.progress.ProgressDialogFragment;
import app.progress2.TaskProgressManager;
import format.FileSizeFormatter;
import iap.SkuCallback;
import model.DocumentInfo;
import task.BaseTaskListener;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.ui.addressbar.PathIndicatorView;

import java.util.List;

/**
 * Hands a result to the screen that waits for it, on the main thread: the kind picks the result
 * and the receiver.
 */
public final class NotifyTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public NotifyTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            // Kind 8 passes the loaded product list to the waiting SkuCallback.
            case 8:
                ((SkuCallback) target).onResult((List) value);
                break;
            case 11: {
                // The app list of the chooser takes at most half of the screen height.
                View list = (View) target;
                DisplayMetrics metrics = list.getResources().getDisplayMetrics();
                // For example, with heightPixels 2000 the cap is 1000: a list 1200 tall is set to
                // 1000, while one 800 tall is left as is. Before layout the height is 0, so
                // nothing changes.
                int max = metrics.heightPixels / 2;
                if (list.getHeight() > max) {
                    ViewGroup.LayoutParams params = list.getLayoutParams();
                    params.height = max;
                    list.setLayoutParams(params);
                }
                break;
            }
            case 12: {
                // The free and the whole space of a cloud drive.
                DetailFragment fragment = (DetailFragment) target;
                long[] space = (long[]) value;
                // When binding is null the space result is dropped and nothing is shown.
                if (fragment.binding != null) {
                    fragment.binding.sizeLayout.setVisibility(View.VISIBLE);
                    // Shown as free over whole, each value formatted by FileSizeFormatter.
                    fragment.binding.sizeView.setText(FileSizeFormatter.format(space[0]) + " / " + FileSizeFormatter.format(space[1]));
                }
                break;
            }
            // Kind 13 reports a failed task.
            case 13:
                taskFailed((BaseTaskListener) target, (Throwable) value);
                break;
            case 14: {
                CacheScanBase scanner = (CacheScanBase) target;
                // Progress goes only to a scanner that has a listener; otherwise it is skipped.
                if (scanner.listener != null) {
                    // Each row shows the bytes of its own rule, not the scanner's total.
                    scanner.listener.onProgress(value instanceof app.cache.FileCacheScanner.FileRule
                            ? ((app.cache.FileCacheScanner.FileRule) value).size : scanner.getSize(), value);
                }
                break;
            }
            // Kind 15 gives the path bar the document it now shows.
            case 15:
                ((PathIndicatorView) target).setDocInfo((DocumentInfo) value);
                break;
            case 18: {
                BaseAnalyzer analyzer = (BaseAnalyzer) target;
                // The analysis state reaches the callback only when one is set.
                if (analyzer.callback != null) {
                    analyzer.callback.onResult((AnalyzeState) value);
                }
                break;
            }
            default:
                // An unknown kind fails at once instead of being skipped.
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }

    /** A compress or extract task failed: its dialog closes, and a toast and the notification say why. */
    private static void taskFailed(BaseTaskListener listener, Throwable error) {
        // The message is the task's failure text from getResultMessage(false), a colon, then the
        // error's message. A null error message appears as the text null.
        String message = FileApp.instance.getString(listener.getResultMessage(false)) + ": " + error.getMessage();
        Activity activity = FileApp.getCurrentActivity();
        // With no current activity, no dialog is touched and no toast is shown, but the
        // notification update and finishTask below still run.
        if (activity != null) {
            ProgressDialogFragment fragment = ProgressDialogFragment.findByTaskId(activity, listener.task.id);
            // A DialogFragment throws if dismissed after its state is saved, so in that case it is
            // only flagged with dismissOnResume.
            if (fragment != null && fragment.isStateSaved()) {
                fragment.dismissOnResume = true;
            } else if (fragment != null) {
                fragment.dismiss();
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        if (listener.notification != null) {
            listener.notification.updateText(message);
        }
        // The task is finished in TaskProgressManager in every case, even with no activity or
        // notification.
        TaskProgressManager.getInstance().finishTask(listener.task.id);
    }
}
