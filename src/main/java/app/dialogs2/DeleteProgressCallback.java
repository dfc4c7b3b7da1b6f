/*
 * Receives deletion progress from FileSizeFormatter.delete, started in DeleteStarter's background
 * run. Instead of touching views, it reposts each event to the main-looper handler. Each deleted
 * path becomes an ItemRemover that advances the counter and removes the row. Completion becomes a
 * ResultTask carrying both result lists.
 */
package app.dialogs2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.tasks.ResultTask;
import format.FileSizeFormatter;

import java.util.LinkedList;

public final class DeleteProgressCallback implements FileSizeFormatter.ProgressListener<String> {
    public final DeleteDialog dialog;

    public final Handler handler;

    public final TextView progressText;

    public final int total;

    public final ProgressBar progressBar;

    /**
     * Count of deleted paths seen so far, starting at 0; ItemRemover increments it, and only on
     * the handler's thread.
     */
    public int progress;

    public DeleteProgressCallback(int i, Handler handler,
                                  ProgressBar progressBar, TextView textView, DeleteDialog dialog) {
        this.dialog = dialog;
        this.handler = handler;
        this.progressText = textView;
        this.total = i;
        this.progressBar = progressBar;
        this.progress = 0;
    }

    @Override
    public final void onComplete(LinkedList linkedList,
                                 LinkedList linkedList2) {
        handler.post(new ResultTask(this, linkedList, linkedList2, 6));
    }

    @Override // util.FileSizeFormatter.ProgressListener
    @SuppressLint({"SetTextI18n"})
    public final void onItem(String str) {
        handler.post(new ItemRemover(this, progressText, total, progressBar, str));
    }

}
