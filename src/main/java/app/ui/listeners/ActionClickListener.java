/*
 * Runs one of several unrelated click actions, chosen by the integer type, with the two untyped
 * objects cast to whatever pair that case expects. Type 0 marks a page as loading and cancels a
 * dialog, 1 forwards a transfer item click, 2 asks the transfer service to stop a transfer, 3
 * confirms an app chosen to open a file, 4 opens analysis for a document, and 5 forwards a pager
 * item click. Any other type finishes a file or directory pick. Callers must pass objects of
 * exactly the types the chosen case casts to, or the click throws ClassCastException.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import app.base.RecyclerListFragment;
import app.clean.AnalyzeFragment;
import app.clean.DetailFragment;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.file.runner.FileRunnerChooserActivity;
import com.zenvevan.file.manager.file.runner.RunnerDatabase;
import com.zenvevan.file.manager.picker.FileChooserActivity;
import com.zenvevan.file.manager.service.TransferService;
import com.zenvevan.file.manager.transfer.model.TransferInfo;
import dialogs.DialogClickListener;
import app.imageviewer.BottomPagerAdapter;
import app.imageviewer.PagerItemViewHolder;
import documents.list.DocumentsAdapter;
import model.DocumentInfo;
import pages.Reloadable;
import app.prefs.Prefs;
import app.support.SupportUtils;
import app.transfer.ui.TransferAdapter;
import transfer.TransferFragment;

/**
 * Instances never change after construction, and the constructor checks nothing, so a mismatch
 * between type and the objects only shows up when the view is clicked.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Values 0 to 5 each have their own case; every other value, negatives included, falls through
     * to the file-picker default.
     */
    public final int type;
    public final Object first;
    public final Object second;

    public ActionClickListener(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                final Reloadable reloadable = (Reloadable) this.first;
                final AlertDialog alertDialog = (AlertDialog) this.second;
                // The page is marked loading before the dialog goes away, so it never shows as
                // idle in between.
                reloadable.setLoading(true);
                alertDialog.cancel();
                return;
            case 1:
                final TransferFragment transferFragment = (TransferFragment) this.first;
                final RecyclerView.ViewHolder viewHolder = (TransferFragment.ItemHolder) this.second;
                RecyclerListFragment.ItemEventListener itemEventListener = transferFragment.itemListener;
                // With no item listener set the click is simply dropped; the position sent is the
                // holder's layout position at click time, not when this listener was made.
                if (itemEventListener != null) {
                    itemEventListener.onItemSelected(viewHolder, view, viewHolder.getLayoutPosition());
                    return;
                }
                return;
            case 2:
                final TransferAdapter transferAdapter = (TransferAdapter) this.first;
                final TransferInfo transferInfo = (TransferInfo) this.second;
                // Only the transfer id travels in the intent; the service does the stopping, so
                // this returns before the transfer has actually ended.
                final Intent stopIntent = new Intent(transferAdapter.context, TransferService.class).setAction("com.zenvevan.file.manager.action.STOP_TRANSFER").putExtra("EXTRA_TRANSFER", transferInfo.id);
                transferAdapter.context.startService(stopIntent);
                return;
            case 3:
                final FileRunnerChooserActivity chooser = (FileRunnerChooserActivity) this.first;
                final AlertDialog alertDialog2 = (AlertDialog) this.second;
                // An out-of-range selection, such as -1 when nothing was picked or an index equal
                // to apps.size(), ends the chooser instead of launching anything.
                if (chooser.selectedIndex < 0 || chooser.selectedIndex >= chooser.apps.size()) {
                    chooser.showNoAppAndFinish();
                } else {
                    final ComponentName componentName = chooser.apps.get(chooser.selectedIndex).componentName;
                    // The app is stored as the default runner for the extension only when the MIME
                    // type was not forced and an extension exists.
                    if (!chooser.forceMimeType && !TextUtils.isEmpty(chooser.extension)) {
                        RunnerDatabase.saveDefaultRunner(chooser.extension, componentName);
                    }
                    // The tip shows at most once because the preference is cleared right after it
                    // is shown; when it shows, launching is left to the tip's button instead of
                    // being done here.
                    if (Prefs.getBoolean("need_show_file_runner_always_open_tips", true) && !TextUtils.isEmpty(chooser.extension)) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(chooser);
                        builder.setTitle(R.string.open_always_tips_title);
                        final Object[] summaryArgs = new Object[2];
                        summaryArgs[0] = chooser.extension;
                        summaryArgs[1] = chooser.apps.get(chooser.selectedIndex).label;
                        builder.setMessage(chooser.getString(R.string.open_always_tips_summary, summaryArgs));
                        builder.setPositiveButton(R.string.got_it, new DialogClickListener(2, chooser, componentName)).create().show();
                        Prefs.putBoolean("need_show_file_runner_always_open_tips", false);
                    } else {
                        chooser.launchApp(componentName);
                    }
                }
                // The chooser dialog is dismissed on every path, the no-app path included.
                alertDialog2.dismiss();
                return;
            case 4:
                final DetailFragment detailFragment = (DetailFragment) this.first;
                final Activity activity = (Activity) this.second;
                // The second object must be a DocumentsActivity, otherwise this cast throws.
                final DocumentsActivity documentsActivity = (DocumentsActivity) activity;
                final String documentPath = detailFragment.mDocument.path;
                AnalyzeFragment.Launcher.launch(documentsActivity, documentPath);
                detailFragment.dismiss();
                return;
            case 5:
                PagerItemViewHolder holder = (PagerItemViewHolder) this.first;
                BottomPagerAdapter pagerAdapter = (BottomPagerAdapter) this.second;
                // -1 is RecyclerView.NO_POSITION, meaning the holder is no longer bound, for
                // instance while it is being removed, so the click is ignored.
                if (holder.getBindingAdapterPosition() != -1) {
                    pagerAdapter.listener.onItemClick(holder);
                }
                return;
            default:
                FileChooserActivity fileChooser = (FileChooserActivity) this.first;
                final DialogInterface dialogInterface = (Dialog) this.second;
                DocumentsAdapter documentsAdapter = fileChooser.adapter;
                // Only the smallest checked position is used, because SparseBooleanArray keeps its
                // keys in ascending order; with positions 2 and 5 checked, only 2 is returned.
                final SparseBooleanArray positions = documentsAdapter.host.getSelection().getCheckedItems();
                if (positions.size() != 0) {
                    final int position = positions.keyAt(0);
                    final DocumentsAdapter adapter = fileChooser.adapter;
                    final Cursor cursor = adapter.getCursorAt(position);
                    // A null cursor falls through to the toast below, and the dialog stays open.
                    if (cursor != null) {
                        final Intent intent = SupportUtils.createViewIntent(fileChooser, DocumentInfo.fromCursor(cursor), null);
                        final Uri data = intent.getData();
                        // A view intent without data fails here with NullPointerException instead
                        // of returning an empty result.
                        Objects.requireNonNull(data);
                        // -1 is Activity.RESULT_OK; the read grant lets the app that asked open
                        // the picked document.
                        fileChooser.setResult(Activity.RESULT_OK, new Intent().setData(data).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                        dialogInterface.dismiss();
                        return;
                    }
                } else if (fileChooser.isPickDirectory()) {
                    final DocumentInfo currentDocument = fileChooser.currentDocument;
                    if (currentDocument != null) {
                        final String path = currentDocument.path;
                        if (path != null) {
                            fileChooser.setResult(Activity.RESULT_OK, new Intent().putExtra("key.picked_dir", path));
                            dialogInterface.dismiss();
                            return;
                        }
                    }
                }
                // Reached when nothing is checked outside directory mode, when the cursor is
                // missing, or when the current document or its path is null; in each of these
                // cases the dialog stays open.
                Toast.makeText(fileChooser, R.string.please_select_file, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
