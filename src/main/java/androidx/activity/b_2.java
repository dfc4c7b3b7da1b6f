/*
 * Dispatches small jobs by kind. run casts target to the type that kind expects and calls it, so a
 * mismatch ends in a ClassCastException, and an unknown kind throws. Kind 21 clears a database
 * table, kind 23 loads an app's tabs and hands the result on to the UI thread, and kind 19 asks
 * for a password. askPassword moves itself to the main thread before touching views and answers
 * its callback at most once.
 */
package androidx.activity;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import analysis.BaseAnalyzer;
import app.cache.CacheScanBase;
import app.clean.DetailFragment;
import app.task.TaskRunnable;

import com.velvonor.lib.appinfo.NewInstalledAppAnalyzeActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.file.runner.RunnerDatabase;
import com.zenvevan.file.manager.picker.FileChooserActivity;

import concurrent.ThreadHelper;
import holder.TabHolder;
import iap.Callback;
import iap.ListConsumer;
import kotlin.jvm.functions.Function1;
import media.MediaScanner;
import settings2.SettingsFragment;

import java.util.ArrayList;

/**
 * The app's small jobs that the shrinker merged under this library name: one runnable whose kind
 * picks the job to run on its target.
 */
public final class b_2 implements Runnable {
    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                // No purchases were found: the consumer hears of an empty list.
                ((ListConsumer) target).accept(new ArrayList<>());
                break;
            case 11:
                ((Callback) target).onFailed();
                break;
            case 13:
                ((MediaScanner) target).stop();
                break;
            case 15: {
                DetailFragment fragment = (DetailFragment) target;
                // Skips the thumbnail when the fragment has no binding or no document, so a late
                // run does not touch null views.
                if (fragment.binding != null && fragment.mDocument != null) {
                    fragment.thumbLoader.load(fragment.mDocument, fragment.binding.iconThumb,
                            fragment.binding.iconMime, fragment.binding.iconMimeBackground);
                }
                break;
            }
            case 19:
                askPassword((Function1) target);
                break;
            case 20:
                ((FileChooserActivity) target).updateConfirmButton();
                break;
            case 21: {
                SettingsFragment fragment = (SettingsFragment) target;
                // The acquire/release pair brackets the delete, and finally releases even when the
                // delete throws.
                RunnerDatabase.acquire();
                try {
                    // Passing null for the where clause and its arguments asks for every row of
                    // default_runner.
                    RunnerDatabase.database.delete("default_runner", null, null);
                } finally {
                    RunnerDatabase.release();
                }
                // The toast goes through the main thread and is skipped if the fragment has no
                // context by then.
                ThreadHelper.runOnMain(() -> {
                    if (fragment.getContext() != null) {
                        Toast.makeText(fragment.getContext(), R.string.successful, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            }
            case 22: {
                CacheScanBase scanner = (CacheScanBase) target;
                if (scanner.listener != null) {
                    scanner.listener.onStart();
                }
                break;
            }
            case 23: {
                NewInstalledAppAnalyzeActivity activity = (NewInstalledAppAnalyzeActivity) target;
                // A null from TabHolder.load yields null data rather than an exception, and that
                // null is still handed on as the result.
                TabHolder tabs = TabHolder.load(activity, activity.pkgName);
                NewInstalledAppAnalyzeActivity.AppAnalyzeData data =
                        tabs == null ? null : new NewInstalledAppAnalyzeActivity.AppAnalyzeData(tabs);
                // Hands the result to the UI thread as a TaskRunnable of kind 25 built from the
                // activity and data.
                activity.runOnUiThread(new TaskRunnable(25, activity, data));
                break;
            }
            case 24: {
                // A finished analysis hands its stored result to the current callback again.
                BaseAnalyzer analyzer = (BaseAnalyzer) target;
                // Skipped when no callback is set.
                if (analyzer.callback != null) {
                    analyzer.callback.onResult(analyzer.result);
                }
                break;
            }
            case 25:
                // A document in the copy/move panel was ticked or unticked.
                ((app.clean.MoveFragment) target).updateViews();
                break;
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }

    /**
     * Asks for a password on the current screen and hands the typed text to the callback; a
     * cancelled or impossible prompt hands on "", so a caller waiting for the answer is released.
     */
    private static void askPassword(Function1 callback) {
        // Dialogs are built on the main thread, so a call from any other thread re-enters itself
        // there and returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadHelper.runOnMain(() -> askPassword(callback));
            return;
        }
        Activity activity = FileApp.getCurrentActivity();
        // With no live activity there is nowhere to show the dialog, so the empty answer is given
        // at once.
        if (activity == null || activity.isFinishing()) {
            callback.invoke("");
            return;
        }
        EditText input = new EditText(activity);
        input.setId(R.id.password_input);
        // The password variation masks the typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // A one-element array lets both lambdas share and change the flag; it stops the OK answer
        // from being followed by an empty one when the dialog then dismisses.
        boolean[] answered = {false};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.compress_password_hint)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    answered[0] = true;
                    callback.invoke(input.getText().toString());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    // Cancel, back or a touch outside all end here without the flag set, so the
                    // callback gets "" once.
                    if (!answered[0]) {
                        answered[0] = true;
                        callback.invoke("");
                    }
                })
                .show();
    }
}
