/*
 * Runs one deferred step chosen by kind and casts target to the type that kind expects. The steps
 * cover purchase callbacks, screen refreshes, dialog dismissals, task progress and retries. A kind
 * outside the handled set throws, and a target of the wrong type fails its cast, so whoever posts
 * the action must pair kind and target correctly. Dialog steps check saved state first, because
 * dismissing a DialogFragment after its state is saved throws.
 */
package actions;

import android.widget.Toast;

import analyzer.AnalyzerFragment;
import app.billing.ProManager;
import app.cache.CacheScanBase;
import app.clean.DirectoryFragment;
import app.clean.DownloadDetailDialog;
import app.filetask.TaskProgressListener;
import app.progress.ProgressDialogFragment;
import app.progress2.TaskProgressManager;
import com.zenvevan.file.manager.file.runner.FileRunnerChooserActivity;
import concurrent.ThreadHelper;
import iap.Callback;
import task.BaseTask;
import task.BaseTaskListener;

import android.app.Activity;

import com.velvonor.lib.appinfo.ExportProgressListener;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.cloud.CloudFsSignInActivity;
import com.zenvevan.file.manager.pro.InsertProActivity;
import com.zenvevan.file.manager.splash.SplashActivity;

/**
 * One step of the app's screens and tasks, run later on the main thread: the kind picks the step
 * and what the target is.
 */
public final class ConsumerAction implements Runnable {
    public final Object target;
    public final int kind;

    public ConsumerAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6:
                // The product to buy is not known.
                ((Callback) target).onFailed();
                break;
            case 7:
                ((Callback) target).onCancelled();
                break;
            case 9:
                ((CloudFsSignInActivity) target).resizeWebView();
                break;
            case 10: {
                // Only one app can open the file: it is started without asking.
                FileRunnerChooserActivity activity = (FileRunnerChooserActivity) target;
                // This needs apps to hold at least one entry; the component of the first entry is
                // launched.
                activity.launchApp(((FileRunnerChooserActivity.RunnerApp) activity.apps.get(0)).componentName);
                break;
            }
            case 11: {
                // A folder was pinned or unpinned: the list is read again in its new order.
                ((DirectoryFragment) target).loadDirectory(false, true);
                break;
            }
            case 12: {
                DownloadDetailDialog dialog = (DownloadDetailDialog) target;
                // Dismissing after onSaveInstanceState would throw, so a dialog that is detached
                // or whose state is saved stays open.
                if (dialog.isAdded() && !dialog.isStateSaved()) {
                    dialog.dismiss();
                }
                break;
            }
            case 15:
                // Back from re-reading the purchases: the screen follows the current status.
                ((InsertProActivity) target).onProStatusChanged(ProManager.instance.isProUser());
                break;
            case 17: {
                SplashActivity activity = (SplashActivity) target;
                // The check is skipped only when the activity is already finishing, so finish()
                // runs once.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                break;
            }
            case 18: {
                // A compress or extract task started: its progress dialog and notification show.
                BaseTaskListener listener = (BaseTaskListener) target;
                Activity activity = FileApp.getCurrentActivity();
                // The dialog shows only when an activity is in front and no dialog exists yet for
                // this task id, so posting this step twice does not stack two dialogs.
                if (activity != null && ProgressDialogFragment.findByTaskId(activity, listener.task.id) == null) {
                    ProgressDialogFragment.show(activity, listener.task.getMessage(), listener.task.id, null);
                }
                // The notification is optional; when it is null only the dialog can report the
                // task.
                if (listener.notification != null) {
                    listener.notification.show();
                }
                break;
            }
            case 19:
                copyFinished((TaskProgressListener) target);
                break;
            case 20: {
                CacheScanBase scanner = (CacheScanBase) target;
                if (scanner.listener != null) {
                    scanner.listener.onFinish();
                }
                break;
            }
            case 21:
                // The failed task runs again once its dialog has closed.
                ThreadHelper.execute((BaseTask) target);
                break;
            case 22:
                ((ExportProgressListener) target).onCopyFailed();
                break;
            case 23:
                ((AnalyzerFragment) target).updateOverview();
                break;
            default:
                // An unknown kind fails loudly rather than passing as a no-op.
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }

    /** A copy or move ended well: its dialog closes, and a toast and the notification say so. */
    private static void copyFinished(TaskProgressListener listener) {
        Activity activity = FileApp.getCurrentActivity();
        if (activity != null) {
            ProgressDialogFragment fragment = ProgressDialogFragment.findByTaskId(activity, listener.task.id);
            // A dialog whose state is saved cannot be dismissed now, so the dismissOnResume flag
            // is set on it instead.
            if (fragment != null && fragment.isStateSaved()) {
                fragment.dismissOnResume = true;
            } else if (fragment != null) {
                fragment.dismiss();
            }
            // The toast needs an activity. With none in front, only the notification reports the
            // success.
            Toast.makeText(activity, R.string.successful, Toast.LENGTH_SHORT).show();
        }
        if (listener.notification != null) {
            listener.notification.updateText(FileApp.instance.getString(R.string.successful));
        }
        // The manager finishes the task in every case, whether or not an activity or notification
        // exists.
        TaskProgressManager.getInstance().finishTask(listener.task.id);
    }
}
