/*
 * Main-thread step run once per deleted path. It advances the shared counter in
 * DeleteProgressCallback and shows it as "done/total" in the text and on the bar. It then looks
 * the path up in itemsByPath and removes that group from the selection, the adapter and the list.
 * Finally it sets the group's size to zero.
 */
package app.dialogs2;

import android.widget.ProgressBar;
import android.widget.TextView;

import app.model.AnalyzeGroup;

public final class ItemRemover implements Runnable {
    public final DeleteProgressCallback callback;

    public final TextView progressText;

    public final int total;

    public final ProgressBar progressBar;

    public final String path;

    public ItemRemover(DeleteProgressCallback deleteProgressCallback, TextView textView, int i, ProgressBar progressBar, String str) {
        this.callback = deleteProgressCallback;
        this.progressText = textView;
        this.total = i;
        this.progressBar = progressBar;
        this.path = str;
    }

    @Override
    public final void run() {
        DeleteProgressCallback callback = this.callback;
        // The third call with a total of 5 shows "3/5" and sets the bar to 3.
        callback.progress++;
        this.progressText.setText(callback.progress + "/" + this.total);
        this.progressBar.setProgress(callback.progress);
        DeleteDialog.DeleteItemsSource source = callback.dialog.listener;
        // If the dialog's listener has been cleared, only the counter and views are updated.
        if (source != null) {
            DeleteDialog.DeleteItems items = (DeleteDialog.DeleteItems) source;
            AnalyzeGroup group;
            synchronized (items.itemsByPath) {
                group = items.itemsByPath.get(this.path);
            }
            // The index is taken before the list removal below, so the adapter is told the
            // position the row had; a path missing from the map gives a null group.
            int index = items.items.indexOf(group);
            items.selected.remove(group);
            items.adapter.notifyItemRemoved(index);
            items.items.remove(group);
            // Only the size update is guarded against null; the removals above run either way.
            if (group != null) {
                group.updateSize(0L, true);
            }
        }
    }
}
