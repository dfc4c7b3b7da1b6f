/*
 * Deletes the floating view's selected files and turns each callback from the delete call into a
 * runnable posted to the handler. Progress posts a runnable that gets the text view and progress
 * bar. The finish event posts a runnable that gets the dialog and both path lists.
 */
package com.velvonor.lib.fileanalyzer.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import format.FileSizeFormatter;
import progress.ProgressRunnable;
import completion.CompletionRunnable;

import java.util.LinkedList;

public final class LargeFileScanTask implements Runnable {

    public final LargeFileFloatingView floatingView;
    public final Handler handler;
    public final TextView textView;
    public final ProgressBar progressBar;
    public final AlertDialog dialog;

    public LargeFileScanTask(
            LargeFileFloatingView floatingView,
            Handler handler,
            TextView textView,
            ProgressBar progressBar,
            AlertDialog dialog
    ) {
        this.floatingView = floatingView;
        this.handler = handler;
        this.textView = textView;
        this.progressBar = progressBar;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The callback does no UI work itself; it only posts runnables, so they run on the
        // handler's looper thread.
        FileSizeFormatter.delete(floatingView.selectedFiles, new FileSizeFormatter.DeleteCallback<String>() {
            public int count = 0;

            @SuppressLint("SetTextI18n")
            @Override
            public void onProgress(String prefix) {
                // The callback object goes in with the views; the prefix argument is not used
                // here.
                handler.post(new ProgressRunnable(this, textView, progressBar, 6));
            }

            @Override
            public void onFinished(LinkedList deleted, LinkedList success) {
                // Both lists are passed on unchanged, with the dialog, to the completion runnable.
                handler.post(new CompletionRunnable(this, dialog, deleted, success, 2));
            }
        });
    }
}
