/*
 * Shows a non-cancelable progress dialog while the selected AnalyzeGroup items are deleted in the
 * background. The caller sets listener (a DeleteItems bundle of list, selection, adapter and
 * callback) and context, then calls showProgress. showProgress inflates the layout and sizes the
 * progress bar to the selection count. It then hands the work to DeleteStarter on AsyncTask's
 * executor, with a main-looper Handler for view updates. dismiss closes the dialog and clears
 * context, so a later showProgress throws.
 */
package app.dialogs2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import analyzer.ViewerState;
import com.zenvevan.file.manager.R;

import app.model.AnalyzeGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DeleteDialog implements DialogInterface {
    public AlertDialog dialog;
    public DeleteItemsSource listener;
    public Context context;

    /**
     * No methods are declared here; showProgress, DeleteStarter and ItemRemover all cast the
     * listener to DeleteItems, so any other implementation fails with ClassCastException.
     */
    public interface DeleteItemsSource {
    }

    public DeleteDialog(Context context) {
        this.context = context;
    }

    public static final class DeleteItems implements DeleteItemsSource {
        /**
         * DeleteStarter fills this map on the background thread and ItemRemover reads it on the
         * main thread, both inside synchronized blocks on the map itself.
         */
        public final HashMap<String, AnalyzeGroup> itemsByPath = new HashMap<>();
        public List<AnalyzeGroup> items;
        public Set<AnalyzeGroup> selected;
        public RecyclerView.Adapter<?> adapter;
        public OnCompleteListener callback;

        public interface OnCompleteListener {
            void onComplete();
        }

        public DeleteItems(List<AnalyzeGroup> list,
                           HashSet<AnalyzeGroup> set, RecyclerView.Adapter<?> adapter, DeleteItems.OnCompleteListener onCompleteListener) {
            this.items = list;
            this.selected = set;
            this.adapter = adapter;
            this.callback = onCompleteListener;
        }


    }

    public final void showProgress() {
        DeleteItemsSource deleteItemsSource = this.listener;
        if (deleteItemsSource == null) {
            throw new IllegalStateException("listener is null");
        }
        if (this.context == null) {
            throw new IllegalStateException("context is null");
        }
        // The selection size at this moment becomes the bar maximum: with 5 groups selected the
        // bar tops out at 5 and the text counts up to "5/5".
        int size = ((DeleteItems) deleteItemsSource).selected.size();
        View view = LayoutInflater.from(this.context).inflate(R.layout.fa_deleting_progress, null);

        TextView progressText = view.findViewById(R.id.progress_text);
        progressText.setTextColor(ViewerState.getPresenter().getTextColor(this.context));
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setMax(size);
        this.dialog = new AlertDialog.Builder(this.context)
                .setTitle(ViewerState.config.context.getString(R.string.fa_string_cleaning))
                .setView(view).setCancelable(false).show();
        ViewerState.getPresenter().styleDialog(this.dialog);

        // A handler on the main looper lets the worker's progress events reach the views on the UI
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        AsyncTask.execute(new DeleteStarter(size, handler, progressBar, progressText, this));
    }

    @Override // android.content.DialogInterface
    public final void cancel() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override // android.content.DialogInterface
    public final void dismiss() {
        AlertDialog dialog = this.dialog;
        if (dialog != null) {
            try {
                // Any exception thrown by dismiss is swallowed, so the context is still cleared
                // below.
                dialog.dismiss();
            } catch (Exception unused) {
            }
        }
        // Clearing context drops the dialog's reference to it; showProgress after this throws
        // IllegalStateException.
        this.context = null;
    }
}
