/*
 * Handles a dialog button or list-item click by branching on kind and casting target and payload
 * to the types that branch expects. Kind 0 shares a link as plain text, 1 launches the chosen app
 * from the runner chooser, 2 opens a document with a MIME type picked by the clicked index, 3
 * hands an input prompt's text to a callback, and any other kind re-sorts duplicate-file groups in
 * the floating view. The caller must pair kind with matching objects, because a mismatch only
 * fails, with ClassCastException, when the click arrives.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.analyze.DuplicateFinder.DuplicateGroup;
import app.clean.DirectoryFragment;
import app.runner.ChooserSortComparator;
import app.support.SupportUtils;

import billing.BillingManager;

import checks.Checks;

import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.file.runner.FileRunnerChooserActivity;

import model.DocumentInfo;

import viewstate.FloatingViewState;

import prompts.InputPrompts;

import viewer.ViewerFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick and so fixes what target and payload must hold.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public ActionClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface d, int i) {
        switch (kind) {
            case 0 -> {
                String url = (String) target;
                Context context = (Context) payload;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
                // The chooser is titled with the share-link string, so the user picks the
                // receiving app each time.
                context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.libbrs_menu_share_link)));
            }
            case 1 -> {
                FileRunnerChooserActivity chooserActivity = (FileRunnerChooserActivity) target;
                ComponentName item = (ComponentName) payload;
                int defaultPosition = FileRunnerChooserActivity.DEFAULT_POSITION;
                // Only the chosen component is used; the click index is ignored in this branch.
                chooserActivity.launchApp(item);
            }
            case 2 -> {
                DirectoryFragment fragment = (DirectoryFragment) target;
                DocumentInfo docInfo = (DocumentInfo) payload;
                int loaderId = DirectoryFragment.LOADER_ID;
                FragmentActivity activity = fragment.requireActivity();
                String extra = switch (i) {
                    default -> "*/*";
                    case 0 -> "text/*";
                    case 1 -> "audio/*";
                    case 2 -> "video/*";
                    case 3 -> "image/*";
                };
                // Builds a view intent for the document with that MIME type and shows it through
                // the runner chooser.
                SupportUtils.startRunnerChooser(activity, SupportUtils.createViewIntent(activity, docInfo, extra), docInfo, true);
            }
            case 3 -> {
                ViewerFragment binding = (ViewerFragment) target;
                java.util.function.Consumer<String> callback = (java.util.function.Consumer<String>) payload;
                AtomicInteger idCounter = InputPrompts.idCounter;
                // Both checks run before the input is read, so a null binding or callback fails
                // here rather than inside the callback.
                Checks.checkParameterNotNull(binding, "$binding");
                Checks.checkParameterNotNull(callback, "$callback");
                SupportUtils.hideKeyboard((EditText) binding.input);
                // The keyboard is hidden before the text is delivered, and the dialog closes only
                // after the callback returns.
                callback.accept(((EditText) binding.input).getText().toString());
                d.dismiss();
            }
            default -> {
                RepeatFileFloatingView floatingView = (RepeatFileFloatingView) target;
                Point type = (Point) payload;
                FloatingViewState viewState = RepeatFileFloatingView.viewState;
                // When x equals y nothing happens and sortMode keeps its value; otherwise y
                // becomes the new mode.
                if (type.x == type.y) return;
                floatingView.sortMode = type.y;
                ArrayList groups = floatingView.groups;
                // sortMode is already updated even when there are no groups to re-sort.
                if (groups == null || groups.isEmpty()) return;
                System.currentTimeMillis();
                ArrayList list = new ArrayList();
                // Groups left with fewer than two files are dropped for good, because groups is refilled from the
                // filtered copy.
                for (DuplicateGroup group : (ArrayList<DuplicateGroup>) floatingView.groups) {
                    if (group.count() > 1) {
                        list.add(group);
                        // Group checks are kept only in mode 2; every group starts collapsed.
                        if (floatingView.sortMode != 2) group.setChecked(false);
                        group.flag.expanded = false;
                    }
                }
                // Sorts the filtered copy with a ChooserSortComparator built from this view and 1,
                // before the shared list is rewritten.
                Collections.sort(list, new ChooserSortComparator(floatingView, 1));
                // Clearing and refilling keeps the same list instance, so every holder of
                // floatingView.groups sees the new order; the adapter is then told to redraw all
                // rows.
                floatingView.groups.clear();
                floatingView.groups.addAll(list);
                floatingView.adapter.notifyDataSetChanged();
                // Outside mode 2 the checks were cleared above, so the count restarts at zero.
                if (floatingView.sortMode != 2) floatingView.selectedCount = 0;
                // Runs last so the buttons reflect the new groups and the selected count.
                floatingView.updateButtonStates();
            }
        }
    }
}
