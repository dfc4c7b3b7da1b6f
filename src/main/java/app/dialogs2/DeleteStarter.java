/*
 * Background Runnable that DeleteDialog.showProgress runs on AsyncTask. It registers every
 * selected group in itemsByPath under its path and collects the paths. It then passes them to
 * FileSizeFormatter.delete with a DeleteProgressCallback that carries the handler, views and
 * dialog along.
 */
package app.dialogs2;

import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.model.AnalyzeGroup;
import format.FileSizeFormatter;

import java.util.ArrayList;

public final class DeleteStarter implements Runnable {
    public final DeleteDialog owner;

    public final int size;

    public final Handler handler;

    public final TextView progressText;

    public final ProgressBar progressBar;

    public DeleteStarter(int i, Handler handler, ProgressBar progressBar, TextView textView, DeleteDialog deleteDialog) {
        this.owner = deleteDialog;
        this.size = i;
        this.handler = handler;
        this.progressText = textView;
        this.progressBar = progressBar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The capacity comes from the size counted in showProgress; the selection itself is read
        // again here.
        ArrayList<String> paths = new ArrayList<>(this.size);
        DeleteDialog.DeleteItems items = (DeleteDialog.DeleteItems) this.owner.listener;
        // Index the selected groups by path so progress callbacks can find them again
        for (AnalyzeGroup group : items.selected) {
            // Each put takes the same lock ItemRemover uses when looking paths up on the main
            // thread.
            synchronized (items.itemsByPath) {
                items.itemsByPath.put(group.getPath(), group);
            }
            paths.add(group.getPath());
        }
        // The callback receives size as its total, so the "done/total" text matches the bar
        // maximum set in showProgress.
        FileSizeFormatter.delete(paths, new DeleteProgressCallback(this.size, this.handler, this.progressBar,
                this.progressText, this.owner));
    }
}
